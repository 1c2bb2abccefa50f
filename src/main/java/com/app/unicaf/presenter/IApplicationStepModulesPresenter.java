package com.app.unicaf.presenter;

import java.util.Map;

/**
 * Loads step modules under the access token; the put call submits one step's modules.
 */
public interface IApplicationStepModulesPresenter {
    void getApplicationStepModulesCall(String token);

    void putApplicationStepModulesCall(String token,
                                       String stepId,
                                       Map<String, String> modules);
}
