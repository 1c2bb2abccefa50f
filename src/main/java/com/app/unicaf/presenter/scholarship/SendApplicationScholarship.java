/*
 * Sends a filled scholarship form to the web service and reports the server's answer to the view.
 * The constructor registers this instance on the app's Otto bus. sendApplicationScholarshipForm
 * only starts the call, and the PostScholarshipFormResponseEvent is delivered later to
 * sendScholarshipForm. That method calls the view's success method when the event has no network
 * error, and onCallFailure with the error otherwise.
 */
package com.app.unicaf.presenter.scholarship;

import java.util.Map;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.scholarship.PostScholarshipFormResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.ISendScholarshipView;
import com.squareup.otto.Subscribe;

/**
 * SendApplicationScholarship implements ISendApplicationScholarship
 */
public class SendApplicationScholarship implements ISendApplicationScholarship {

    private ISendScholarshipView view;

    public SendApplicationScholarship(ISendScholarshipView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void sendApplicationScholarshipForm(String token, Map<String, String> form, boolean createdOffline) {
        // createdOffline is passed on unchanged, together with the form map as given.
        WebServiceCalls.sendScholarshipForm(token, form, createdOffline);
    }

    @Subscribe
    public void sendScholarshipForm(PostScholarshipFormResponseEvent event) {
        // A present network error takes the failure branch even when a response object is also
        // set.
        if (event != null && event.getNetworkError() == null) {
            view.onSendScholarshipCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
