/*
 * Contract for a forgot-password request that carries an email address.
 */
package com.app.unicaf.presenter.password;

public interface IForgotPasswordPresenter {
    void postForgotPasswordCall(String emailAddress);
}
