/*
 * Callbacks for transactions: create and update successes each receive their own DAO type, and
 * both share one failure message callback.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.paypal.CreateTransactionDAO;
import com.app.unicaf.model.dao.paypal.UpdateTransactionDAO;

public interface ITransactionView {
    void onCreateTransactionCallSuccess(CreateTransactionDAO response);

    void onUpdateTransactionCallSuccess(UpdateTransactionDAO response);

    void onCallFailure(String errorMessage);
}
