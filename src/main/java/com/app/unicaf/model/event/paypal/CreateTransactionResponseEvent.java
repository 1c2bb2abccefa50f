/*
 * Holds the result of a transaction-creation request: either a CreateTransactionDAO or a network
 * error message. Each is set by its own constructor, and the unused field stays null.
 */
package com.app.unicaf.model.event.paypal;

import com.app.unicaf.model.dao.paypal.CreateTransactionDAO;

public class CreateTransactionResponseEvent {
    CreateTransactionDAO responseDAO;
    String networkError;

    public CreateTransactionResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public CreateTransactionResponseEvent(CreateTransactionDAO response) {
        responseDAO = response;
    }

    public CreateTransactionDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
