/*
 * Contract for requesting one programme's information by its programme id.
 */
package com.app.unicaf.presenter;

public interface IProgrammeInfoPresenter {
    void getProgrammeInfoCall(String programmeId);
}
