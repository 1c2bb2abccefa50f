/*
 * Carries a registration outcome in one of three forms: a PostRegisterDAO result, a network error
 * string, or a structured ErrorDAO. Exactly one is set, by the matching constructor, and the
 * others stay null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.ErrorDAO;
import com.app.unicaf.model.dao.PostRegisterDAO;

public class PostRegisterResponseEvent {

    PostRegisterDAO responseDAO;
    String networkError;
    ErrorDAO errorDAO;

    public PostRegisterResponseEvent(ErrorDAO errorDAO) {
        this.errorDAO = errorDAO;
    }

    public PostRegisterResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public PostRegisterResponseEvent(PostRegisterDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public PostRegisterDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }

    /**
     * Non-null only for events built with the ErrorDAO constructor; receivers check it separately
     * from getNetworkError.
     */
    public ErrorDAO getErrorDAO() {
        return errorDAO;
    }
}
