/*
 * Carries the outcome of updating application step modules: a raw OkHttp ResponseBody or a network
 * error string. Each constructor fills one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import okhttp3.ResponseBody;

public class PutApplicationStepModulesResponseEvent {

    ResponseBody responseDAO;
    String networkError;

    public PutApplicationStepModulesResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public PutApplicationStepModulesResponseEvent(ResponseBody responseDAO) {
        this.responseDAO = responseDAO;
    }

    public ResponseBody getResponseDAO() {
        return responseDAO;
    }

    /**
     * Replaces the body after construction and keeps any stored error.
     */
    public void setResponseDAO(ResponseBody responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
