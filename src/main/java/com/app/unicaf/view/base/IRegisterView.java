/*
 * Callbacks for registration: parsed PostRegisterDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.PostRegisterDAO;

public interface IRegisterView {
    void onPostRegisterCallSuccess(PostRegisterDAO response);

    void onCallFailure(String errorMessage);
}
