/*
 * Carries a login outcome: a PostLoginDAO with a returnHome flag, or an ErrorDAO on failure.
 * Unlike most events here, the error is a structured object, not a string.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.ErrorDAO;
import com.app.unicaf.model.dao.PostLoginDAO;

public class PostLoginResponseEvent {

    PostLoginDAO responseDAO;
    ErrorDAO errorDAO;
    /**
     * Stays false for error events, because only the success constructor assigns it.
     */
    boolean returnHome = false;

    public PostLoginResponseEvent(ErrorDAO errorDAO) {
        this.errorDAO = errorDAO;
    }

    public PostLoginResponseEvent(boolean returnHome, PostLoginDAO responseDAO) {
        this.returnHome = returnHome;
        this.responseDAO = responseDAO;
    }

    public PostLoginDAO getResponseDAO() {
        return responseDAO;
    }

    public void setResponseDAO(PostLoginDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    /**
     * Returns the ErrorDAO from the error constructor, not a string, and null on success.
     */
    public ErrorDAO getNetworkError() {
        return errorDAO;
    }

    public boolean getReturnHome() {
        return returnHome;
    }
}
