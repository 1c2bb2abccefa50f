/*
 * Wraps a support ticket response: a PostSupportTicketDAO result or a network error string. Each
 * constructor sets one field, so the other stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.PostSupportTicketDAO;

public class PostSupportTicketResponseEvent {

    PostSupportTicketDAO responseDAO;
    String networkError;

    public PostSupportTicketResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public PostSupportTicketResponseEvent(PostSupportTicketDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public PostSupportTicketDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }

}
