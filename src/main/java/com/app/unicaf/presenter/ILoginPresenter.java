package com.app.unicaf.presenter;

/**
 * A single call covers the login flag and credentials; logout carries a reason.
 */
public interface ILoginPresenter {
    void postLogin(boolean login, String username, String password);

    void logout(String reason);
}
