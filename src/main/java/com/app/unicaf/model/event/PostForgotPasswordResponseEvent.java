/*
 * Holds a forgot password response: a PostForgotPasswordDAO result or a network error string. Each
 * constructor sets one field, so the unused one stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.PostForgotPasswordDAO;

public class PostForgotPasswordResponseEvent {

    PostForgotPasswordDAO responseDAO;
    String networkError;

    public PostForgotPasswordResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public PostForgotPasswordResponseEvent(PostForgotPasswordDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public PostForgotPasswordDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
