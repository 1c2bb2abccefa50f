/*
 * Wraps an upcoming events response: an UpcomingEventsDAO result or a network error string. Each
 * constructor fills one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.UpcomingEventsDAO;

public class GetUpcomingEventsResponseEvent {

    UpcomingEventsDAO responseDAO;
    String networkError;

    public GetUpcomingEventsResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetUpcomingEventsResponseEvent(UpcomingEventsDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }

    public UpcomingEventsDAO getResponseDAO() {
        return responseDAO;
    }

}
