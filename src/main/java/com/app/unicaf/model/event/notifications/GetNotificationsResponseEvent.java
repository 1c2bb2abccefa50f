/*
 * Holds the outcome of a notifications request: either a GetNotificationsDAO or a network error
 * message. Each constructor sets just one of the two fields and leaves the other null, so a reader
 * checks getNetworkError to tell failure from success.
 */
package com.app.unicaf.model.event.notifications;

import com.app.unicaf.model.dao.notifications.GetNotificationsDAO;

/**
 * ===============================================================================
 * Response Events
 * ===============================================================================
 */

public class GetNotificationsResponseEvent {
    GetNotificationsDAO responseDAO;
    String networkError;

    public GetNotificationsResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetNotificationsResponseEvent(GetNotificationsDAO response) {
        responseDAO = response;
    }

    public GetNotificationsDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
