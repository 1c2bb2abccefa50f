/*
 * Holds the outcome of an application step modules request: a GetApplicationStepModulesDAO result
 * or a network error string. Each constructor fills one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetApplicationStepModulesDAO;

public class GetApplicationStepModulesResponseEvent {

    GetApplicationStepModulesDAO responseDAO;
    String networkError;

    public GetApplicationStepModulesResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetApplicationStepModulesResponseEvent(GetApplicationStepModulesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public GetApplicationStepModulesDAO getResponseDAO() {
        return responseDAO;
    }

    /**
     * Swaps the result after construction without clearing networkError.
     */
    public void setResponseDAO(GetApplicationStepModulesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
