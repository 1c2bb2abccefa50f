package com.app.unicaf.presenter;

/**
 * The access token selects whose student record is requested.
 */
public interface IStudentPresenter {
    void getStudentCall(String accessToken);
}
