/*
 * Asks the web service for the scholarship form and hands the answer to the view. The constructor
 * registers this instance on the app's Otto bus, so getApplicationScholarship only starts the
 * call, and the reply arrives later at getScholarshipForm. That method calls the view's success
 * method when the event carries no network error, and onCallFailure with the error otherwise.
 */
package com.app.unicaf.presenter.scholarship;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.scholarship.GetScholarshipFormResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IGetScholarshipView;
import com.squareup.otto.Subscribe;

/**
 * GetApplicationScholarship implements IGetApplicationScholarship
 */
public class GetApplicationScholarship implements IGetApplicationScholarship {

    private IGetScholarshipView view;

    /**
     * Throws the app's not-initialized message when view is null, because every bus answer is
     * handed to the view.
     */
    public GetApplicationScholarship(IGetScholarshipView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getApplicationScholarship(String token) {
        WebServiceCalls.getScholarshipForm(token);
    }

    @Subscribe
    public void getScholarshipForm(GetScholarshipFormResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            view.onGetScholarshipCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
