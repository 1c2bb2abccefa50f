/*
 * Contract for starting the settings request with a token.
 */
package com.app.unicaf.presenter.settings;

public interface ISettingsPresenter {
    void getSettingsCall(String token);
}
