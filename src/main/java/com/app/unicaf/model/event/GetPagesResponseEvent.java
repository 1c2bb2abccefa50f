/*
 * Carries a pages response: either a GetPagesDAO result or a network error string. Each
 * constructor fills one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetPagesDAO;

public class GetPagesResponseEvent {

    GetPagesDAO responseDAO;
    String networkError;

    public GetPagesResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetPagesResponseEvent(GetPagesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public GetPagesDAO getResponseDAO() {
        return responseDAO;
    }

    /**
     * Replaces the result and keeps any error already stored.
     */
    public void setResponseDAO(GetPagesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
