/*
 * Callbacks for application step modules: a get success with parsed data, a put success with the
 * raw ResponseBody, and a shared failure message.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetApplicationStepModulesDAO;

import okhttp3.ResponseBody;

public interface IApplicationStepModulesView {
    void onGetApplicationStepModulesCallSuccess(GetApplicationStepModulesDAO response);

    void onPutApplicationStepModulesCallSuccess(ResponseBody response);

    void onCallFailure(String errorMessage);
}
