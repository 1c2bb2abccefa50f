/*
 * Wraps a pathway response: a GetPathwayDAO result or a network error string. Each constructor
 * sets one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetPathwayDAO;

public class GetPathwayResponseEvent {

    GetPathwayDAO responseDAO;
    String networkError;

    public GetPathwayResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetPathwayResponseEvent(GetPathwayDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public GetPathwayDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }

}
