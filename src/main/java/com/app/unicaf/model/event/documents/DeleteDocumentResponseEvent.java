/*
 * Wraps the outcome of a document deletion: either the raw ResponseBody or a network error string.
 * Each constructor sets one of these and leaves the other null.
 */
package com.app.unicaf.model.event.documents;

import okhttp3.ResponseBody;

public class DeleteDocumentResponseEvent {

    ResponseBody responseDAO;
    String networkError;

    public DeleteDocumentResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    /**
     * An untyped null argument matches both constructors, so it won't compile.
     */
    public DeleteDocumentResponseEvent(ResponseBody response) {
        responseDAO = response;
    }

    public ResponseBody getResponseDAO() {
        return responseDAO;
    }

    public void setResponseDAO(ResponseBody responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
