/*
 * Holds the result of a transaction-update request: either an UpdateTransactionDAO or a network
 * error message. Each is set by its own constructor, and the unused field stays null.
 */
package com.app.unicaf.model.event.paypal;

import com.app.unicaf.model.dao.paypal.UpdateTransactionDAO;

public class UpdateTransactionResponseEvent {
    UpdateTransactionDAO responseDAO;
    String networkError;

    public UpdateTransactionResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public UpdateTransactionResponseEvent(UpdateTransactionDAO response) {
        responseDAO = response;
    }

    public UpdateTransactionDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
