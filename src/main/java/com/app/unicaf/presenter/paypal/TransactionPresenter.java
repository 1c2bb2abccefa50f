/*
 * Connects a transaction view to the server through the event bus: updateTransactionCall only
 * starts WebServiceCalls.updateTransaction, and the answer comes back later as an
 * UpdateTransactionResponseEvent handled by updateTransaction. The constructor registers with the
 * bus and requires a non-null view.
 */
package com.app.unicaf.presenter.paypal;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.paypal.UpdateTransactionResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.ITransactionView;
import com.squareup.otto.Subscribe;

/**
 * TransactionPresenter implements ITransactionPresenter
 */
public class TransactionPresenter implements ITransactionPresenter {

    private ITransactionView view;

    public TransactionPresenter(ITransactionView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void updateTransactionCall(String token, String paymentId, String authorizationId) {
        WebServiceCalls.updateTransaction(token, paymentId, authorizationId);
    }

    /**
     * Otto calls this for each UpdateTransactionResponseEvent posted while the presenter is
     * registered; an event with no network error counts as success and its DAO goes to the view.
     */
    @Subscribe
    public void updateTransaction(UpdateTransactionResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            view.onUpdateTransactionCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
