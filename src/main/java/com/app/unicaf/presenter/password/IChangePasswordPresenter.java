/*
 * Contract for changing a password, given a token and the old and new passwords.
 */
package com.app.unicaf.presenter.password;

public interface IChangePasswordPresenter {
    void postChangePasswordCall(String token, String oldPassword, String newPassword);
}
