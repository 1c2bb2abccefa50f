package com.app.unicaf.presenter;

/**
 * The studentId selects which student record is requested.
 */
public interface IStudentPresenter {
    void getStudentCall(String studentId);
}
