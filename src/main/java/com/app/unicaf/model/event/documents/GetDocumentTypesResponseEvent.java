/*
 * Holds the result of a document-types request: either a GetDocumentTypesDAO or a network error
 * message. Each constructor fills one field and leaves the other null.
 */
package com.app.unicaf.model.event.documents;

import com.app.unicaf.model.dao.documents.GetDocumentTypesDAO;

public class GetDocumentTypesResponseEvent {

    GetDocumentTypesDAO responseDAO;
    String networkError;

    public GetDocumentTypesResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetDocumentTypesResponseEvent(GetDocumentTypesDAO response) {
        responseDAO = response;
    }

    public GetDocumentTypesDAO getResponseDAO() {
        return responseDAO;
    }

    /**
     * Leaves any network error in place, so a reader that checks the error first still sees
     * failure.
     */
    public void setResponseDAO(GetDocumentTypesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
