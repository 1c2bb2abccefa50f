/*
 * Contract for starting an education-levels request; it takes no arguments.
 */
package com.app.unicaf.presenter;

public interface IEducationLevelsPresenter {
    void getEducationLevelsCall();
}
