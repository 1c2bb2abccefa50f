/*
 * Carries a profile picture response: a GetProfilePictureDAO result or a network error string. The
 * constructor used decides which field is filled, and the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetProfilePictureDAO;

public class GetProfilePictureResponseEvent {

    GetProfilePictureDAO responseDAO;
    String networkError;

    public GetProfilePictureResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetProfilePictureResponseEvent(GetProfilePictureDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public GetProfilePictureDAO getResponseDAO() {
        return responseDAO;
    }

    /**
     * Replaces the result after construction and leaves networkError unchanged.
     */
    public void setResponseDAO(GetProfilePictureDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
