/*
 * Callbacks for settings: the parsed GetSettingsDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.settings.GetSettingsDAO;

public interface ISettingsView {
    void onGetSettingsCallSuccess(GetSettingsDAO settings);

    void onCallFailure(String errorMessage);
}
