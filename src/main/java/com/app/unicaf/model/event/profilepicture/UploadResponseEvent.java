/*
 * Holds the outcome of a profile-picture upload as one of three results: the raw ResponseBody, an
 * ErrorDAO, or a network error string. Each constructor fills its own field and leaves the other
 * two null.
 */
package com.app.unicaf.model.event.profilepicture;

import com.app.unicaf.model.dao.ErrorDAO;

import okhttp3.ResponseBody;

public class UploadResponseEvent {

    ResponseBody responseDAO;
    ErrorDAO errorDAO;

    public String getNetworkError() {
        return networkError;
    }

    String networkError;

    public UploadResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public UploadResponseEvent(ResponseBody response) {
        responseDAO = response;
    }

    public UploadResponseEvent(ErrorDAO errorDAO) {
        this.errorDAO = errorDAO;
    }

    public ResponseBody getResponseDAO() {
        return responseDAO;
    }

    public ErrorDAO getErrorDAO() {
        return errorDAO;
    }
}
