/*
 * Callbacks for a forgot-password post: parsed PostForgotPasswordDAO on success, error text on
 * failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.PostForgotPasswordDAO;

public interface IForgotPasswordView {
    void onPostForgotPasswordCallSuccess(PostForgotPasswordDAO response);

    void onCallFailure(String errorMessage);
}
