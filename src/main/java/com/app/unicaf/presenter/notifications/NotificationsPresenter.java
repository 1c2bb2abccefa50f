/*
 * Fetches notifications from the push service rather than the main web API. getNotificationsCall
 * builds a signed request from the current time and the player id. The
 * GetNotificationsResponseEvent then delivered on the app's Otto bus reaches getNotifications,
 * which forwards either the response or the network error to the view.
 */
package com.app.unicaf.presenter.notifications;

import com.app.unicaf.R;
import com.app.unicaf.api.IPushWebServiceCalls;
import com.app.unicaf.model.event.notifications.GetNotificationsResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.INotificationsView;
import com.squareup.otto.Subscribe;

import eu.zendelio.ipushlib.helpers.IpushHelper;

import java.security.NoSuchAlgorithmException;

public class NotificationsPresenter implements INotificationsPresenter {

    private INotificationsView view;

    public NotificationsPresenter(INotificationsView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    /**
     * Builds a whole-second timestamp by integer division, so 5999 ms becomes "5", and sends it
     * both raw and hashed.
     */
    @Override
    public void getNotificationsCall(String playerId) {
        // Request is signed with an md5 of the shared secret and the unix timestamp in seconds
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

        try {
            // If MD5 is unavailable, the exception is only printed, no request is made and the
            // view is never told.
            IPushWebServiceCalls.getNotifications(timestamp, IpushHelper.md5("secret" + timestamp), playerId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void getNotifications(GetNotificationsResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            view.onGetNotificationsCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
