/*
 * Contract for requesting university information with a single token argument.
 */
package com.app.unicaf.presenter.myuniversity;

public interface IMyUniversityPresenter {
    void getMyUniversityInfoCall(String token);
}
