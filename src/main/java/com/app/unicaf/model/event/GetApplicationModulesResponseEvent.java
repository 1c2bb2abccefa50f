/*
 * Holds the outcome of an application modules request: a GetApplicationModulesDAO result or a
 * network error string. Each constructor sets only its own field, so the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetApplicationModulesDAO;

public class GetApplicationModulesResponseEvent {

    GetApplicationModulesDAO responseDAO;
    String networkError;

    public GetApplicationModulesResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetApplicationModulesResponseEvent(GetApplicationModulesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public GetApplicationModulesDAO getResponseDAO() {
        return responseDAO;
    }

    /**
     * Replaces the result after construction and leaves networkError as it was.
     */
    public void setResponseDAO(GetApplicationModulesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
