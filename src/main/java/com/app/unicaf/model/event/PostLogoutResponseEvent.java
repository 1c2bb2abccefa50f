/*
 * Carries a logout outcome: a raw OkHttp ResponseBody or an error string. Each constructor fills
 * one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import okhttp3.ResponseBody;

public class PostLogoutResponseEvent {

    ResponseBody responseDAO;

    String error;

    public PostLogoutResponseEvent(String error) {
        this.error = error;
    }

    public PostLogoutResponseEvent(ResponseBody responseDAO) {
        this.responseDAO = responseDAO;
    }

    public ResponseBody getResponseDAO() {
        return responseDAO;
    }

    public void setResponseDAO(ResponseBody responseDAO) {
        this.responseDAO = responseDAO;
    }

    /**
     * Returns the error field, which is null when the event was built from a ResponseBody.
     */
    public String getNetworkError() {
        return error;
    }
}
