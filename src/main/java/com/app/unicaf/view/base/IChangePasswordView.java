/*
 * Callbacks for a change-password post: the parsed PostChangePasswordDAO on success, error text on
 * failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.password.PostChangePasswordDAO;

public interface IChangePasswordView {

    void onPostChangePasswordCallSuccess(PostChangePasswordDAO response);

    void onCallFailure(String errorMessage);
}
