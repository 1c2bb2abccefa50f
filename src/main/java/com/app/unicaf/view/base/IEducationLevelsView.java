/*
 * Callbacks for education levels: the parsed GetEducationLevelsDAO on success, error text on
 * failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetEducationLevelsDAO;

public interface IEducationLevelsView {

    void onGetEducationLevelsCallSuccess(GetEducationLevelsDAO response);

    void onCallFailure(String errorMessage);
}
