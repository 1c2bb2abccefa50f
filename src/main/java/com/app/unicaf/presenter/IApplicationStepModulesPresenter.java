package com.app.unicaf.presenter;

import java.util.Map;

/**
 * Loads step modules by id; the put call submits modulesDataMap.
 */
public interface IApplicationStepModulesPresenter {
    void getApplicationStepModulesCall(String id);

    void putApplicationStepModulesCall(String stepModuleId,
                                       String modulesDataApplicationId,
                                       Map<String, String> modulesDataMap);
}
