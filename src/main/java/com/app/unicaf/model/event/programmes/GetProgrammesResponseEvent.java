/*
 * Holds the outcome of a programmes request: either a GetProgrammesDAO or a network error message.
 * Each constructor sets one of these and leaves the other field null.
 */
package com.app.unicaf.model.event.programmes;

import com.app.unicaf.model.dao.programmes.GetProgrammesDAO;

public class GetProgrammesResponseEvent {

    GetProgrammesDAO responseDAO;
    String networkError;

    public GetProgrammesResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetProgrammesResponseEvent(GetProgrammesDAO response) {
        responseDAO = response;
    }

    public GetProgrammesDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
