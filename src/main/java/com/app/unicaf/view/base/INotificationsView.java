/*
 * Callbacks for notifications: the parsed GetNotificationsDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.notifications.GetNotificationsDAO;

public interface INotificationsView {

    void onGetNotificationsCallSuccess(GetNotificationsDAO response);

    void onCallFailure(String errorMessage);
}
