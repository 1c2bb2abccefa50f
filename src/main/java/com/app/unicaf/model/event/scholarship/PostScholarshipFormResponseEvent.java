/*
 * Holds the outcome of a scholarship form submission as either the raw ResponseBody or a network
 * error message, each set by its own constructor.
 */
package com.app.unicaf.model.event.scholarship;

import okhttp3.ResponseBody;

public class PostScholarshipFormResponseEvent {
    ResponseBody responseDAO;
    String networkError;

    public PostScholarshipFormResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    /**
     * An untyped null argument is ambiguous here and won't compile.
     */
    public PostScholarshipFormResponseEvent(ResponseBody response) {
        responseDAO = response;
    }

    public ResponseBody getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
