/*
 * Callbacks for a support ticket: the parsed PostSupportTicketDAO on success, error text on
 * failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.PostSupportTicketDAO;

public interface ISendTicketView {
    void onSendTicketCallSuccess(PostSupportTicketDAO response);

    void onCallFailure(String errorMessage);
}
