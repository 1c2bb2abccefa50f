/*
 * Holds the outcome of a password-change request: a PostChangePasswordDAO on success or a network
 * error message on failure. Each constructor fills one field and leaves the other null, so a
 * non-null error string marks failure.
 */
package com.app.unicaf.model.event.password;

import com.app.unicaf.model.dao.password.PostChangePasswordDAO;

/**
 * ===============================================================================
 * Response Events
 * ===============================================================================
 */

public class PostChangePasswordResponseEvent {
    PostChangePasswordDAO responseDAO;
    String networkError;

    public PostChangePasswordResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public PostChangePasswordResponseEvent(PostChangePasswordDAO response) {
        responseDAO = response;
    }

    public PostChangePasswordDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
