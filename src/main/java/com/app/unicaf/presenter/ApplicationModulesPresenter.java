/*
 * Requests the application modules for an access token and relays the reply to the view. The
 * request goes out through WebServiceCalls. The reply arrives later as a
 * GetApplicationModulesResponseEvent on the app's Otto bus, which this presenter joins in its
 * constructor.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetApplicationModulesResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IApplicationModulesView;
import com.squareup.otto.Subscribe;

public class ApplicationModulesPresenter implements IApplicationModulesPresenter {
    private IApplicationModulesView view;

    public ApplicationModulesPresenter(IApplicationModulesView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getApplicationModulesCall(String token) {
        WebServiceCalls.getApplicationModules(token);
    }

    @Subscribe
    public void getApplicationModules(GetApplicationModulesResponseEvent event) {
        // Success needs a non-null event with no network error. Any other case goes to
        // onCallFailure with the event's error text.
        if (event != null && event.getNetworkError() == null) {
            view.onGetApplicationModulesCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
