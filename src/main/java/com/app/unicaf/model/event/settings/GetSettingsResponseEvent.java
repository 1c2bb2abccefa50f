/*
 * Holds the outcome of a settings request: either a GetSettingsDAO or a network error message.
 * Each constructor sets just one of the two fields and leaves the other null, so checking
 * getNetworkError tells failure from success.
 */
package com.app.unicaf.model.event.settings;

import com.app.unicaf.model.dao.settings.GetSettingsDAO;

/**
 * ===============================================================================
 * Response Events
 * ===============================================================================
 */

public class GetSettingsResponseEvent {
    GetSettingsDAO responseDAO;
    String networkError;

    public GetSettingsResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetSettingsResponseEvent(GetSettingsDAO response) {
        responseDAO = response;
    }

    public GetSettingsDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
