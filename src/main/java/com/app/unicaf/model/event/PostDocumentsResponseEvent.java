/*
 * Carries a document upload outcome as a raw OkHttp ResponseBody or a network error string. The
 * constructor used decides which is set.
 */
package com.app.unicaf.model.event;

import okhttp3.ResponseBody;

public class PostDocumentsResponseEvent {

    ResponseBody responseDAO;
    String networkError;

    public PostDocumentsResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public PostDocumentsResponseEvent(ResponseBody responseDAO) {
        this.responseDAO = responseDAO;
    }

    public ResponseBody getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }

}
