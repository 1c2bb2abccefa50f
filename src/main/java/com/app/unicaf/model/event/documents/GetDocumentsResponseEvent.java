/*
 * Holds the result of a documents-list request: either a GetDocumentsDAO or a network error
 * message. Each constructor sets one field and leaves the other null.
 */
package com.app.unicaf.model.event.documents;

import com.app.unicaf.model.dao.documents.GetDocumentsDAO;

public class GetDocumentsResponseEvent {

    GetDocumentsDAO responseDAO;
    String networkError;

    public GetDocumentsResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetDocumentsResponseEvent(GetDocumentsDAO response) {
        responseDAO = response;
    }

    public GetDocumentsDAO getResponseDAO() {
        return responseDAO;
    }

    /**
     * Changes only the response, so a network error given at construction still shows.
     */
    public void setResponseDAO(GetDocumentsDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
