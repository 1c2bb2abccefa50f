/*
 * Callbacks for fetching application modules: success hands over the parsed
 * GetApplicationModulesDAO, failure an error message.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetApplicationModulesDAO;

public interface IApplicationModulesView {

    void onGetApplicationModulesCallSuccess(GetApplicationModulesDAO response);

    void onCallFailure(String errorMessage);
}
