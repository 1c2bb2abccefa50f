/*
 * Contract for fetching push notifications for a given player identifier.
 */
package com.app.unicaf.presenter.notifications;

public interface INotificationsPresenter {
    void getNotificationsCall(String playerId);
}
