/*
 * Contract for sending a payment's ids to the server with a token.
 */
package com.app.unicaf.presenter.paypal;

public interface ITransactionPresenter {
    void updateTransactionCall(String token, String paymentId, String authorizationId);
}
