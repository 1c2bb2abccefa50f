/*
 * Carries an education levels response: either a GetEducationLevelsDAO result or a network error
 * string. The constructor used decides which field is filled, and the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetEducationLevelsDAO;

public class GetEducationLevelsResponseEvent {

    GetEducationLevelsDAO responseDAO;
    String networkError;

    public GetEducationLevelsResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetEducationLevelsResponseEvent(GetEducationLevelsDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public GetEducationLevelsDAO getResponseDAO() {
        return responseDAO;
    }

    /**
     * Replaces the result later and leaves networkError untouched.
     */
    public void setResponseDAO(GetEducationLevelsDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
