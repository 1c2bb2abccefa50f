/*
 * Carries a student response as a map of string keys to string values, or a network error string.
 * Each constructor sets one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import java.util.Map;

public class GetStudentResponseEvent {

    Map<String, String> responseDAO;
    String networkError;

    public GetStudentResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetStudentResponseEvent(Map<String, String> responseDAO) {
        this.responseDAO = responseDAO;
    }

    public Map<String, String> getResponseDAO() {
        return responseDAO;
    }

    /**
     * Replaces the map after construction and leaves networkError as it was.
     */
    public void setResponseDAO(Map<String, String> responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
