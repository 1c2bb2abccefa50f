/*
 * Carries a programme info response: a ProgrammeDAO result or a network error string. Each
 * constructor sets only one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.ProgrammeDAO;

public class GetProgrammeInfoResponseEvent {

    ProgrammeDAO responseDAO;
    String networkError;

    public GetProgrammeInfoResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetProgrammeInfoResponseEvent(ProgrammeDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public ProgrammeDAO getResponseDAO() {
        return responseDAO;
    }

    /**
     * Replaces the result without touching networkError.
     */
    public void setResponseDAO(ProgrammeDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
