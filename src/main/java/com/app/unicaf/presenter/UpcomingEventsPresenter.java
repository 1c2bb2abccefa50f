/*
 * Requests the list of upcoming events through WebServiceCalls and relays the response to the
 * upcoming events view. The response is received as a GetUpcomingEventsResponseEvent on the Otto
 * bus.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetUpcomingEventsResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IUpcomingEventsView;
import com.squareup.otto.Subscribe;

public class UpcomingEventsPresenter implements IUpcomingEventsPresenter {

    private IUpcomingEventsView view;

    public UpcomingEventsPresenter(IUpcomingEventsView view) throws Exception {
        // Otto scans this object for @Subscribe methods when it is registered, which is how
        // getUpcomingEvents gets called.
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }else {
            this.view = view;
        }

    }

    @Override
    public void getUpcomingEventsCall() {
        WebServiceCalls.getUpcomingEvents();
    }

    /**
     * Success is judged only by a null network error, in which case the response object goes to
     * onGetUpcomingEventsCallSuccess.
     */
    @Subscribe
    public void getUpcomingEvents(GetUpcomingEventsResponseEvent event)
    {
        if (event != null && event.getNetworkError() == null) {
            view.onGetUpcomingEventsCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
