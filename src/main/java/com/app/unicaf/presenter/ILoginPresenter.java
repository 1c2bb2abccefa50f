package com.app.unicaf.presenter;

/**
 * A single call covers the login flag and credentials; logout carries the access token.
 */
public interface ILoginPresenter {
    void postLogin(boolean returnHome, String username, String password);

    void logout(String accessToken);
}
