/*
 * Loads the application step modules and submits the modules of one step, passing each reply to
 * the view. Both calls go out through WebServiceCalls. Their replies come back as separate event
 * types on the app's Otto bus, and each type has its own subscriber method. The presenter keeps no
 * request state, so replies reach a handler only by their event type.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetApplicationStepModulesResponseEvent;
import com.app.unicaf.model.event.PutApplicationStepModulesResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IApplicationStepModulesView;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class ApplicationStepModulesPresenter implements IApplicationStepModulesPresenter {
    private IApplicationStepModulesView view;

    public ApplicationStepModulesPresenter(IApplicationStepModulesView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getApplicationStepModulesCall(String token) {
        WebServiceCalls.getApplicationStepModules(token);
    }

    @Override
    public void putApplicationStepModulesCall(String token,
                                              String stepId,
                                              Map<String, String> modules) {
        // The step id and module map are passed on as given; this class does not check them.
        WebServiceCalls.putApplicationStepModules(token,
                stepId,
                modules);
    }

    @Subscribe
    public void getApplicationStepModules(GetApplicationStepModulesResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            view.onGetApplicationStepModulesCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }

    @Subscribe
    public void putApplicationStepModules(PutApplicationStepModulesResponseEvent event) {
        // Success needs a non-null event with no network error; the response DAO then goes to the
        // view's put callback.
        if (event != null && event.getNetworkError() == null) {
            view.onPutApplicationStepModulesCallSuccess(event.getResponseDAO());
        } else {
            // Both handlers share onCallFailure, so the view cannot tell from that callback alone
            // whether the get or the put failed.
            view.onCallFailure(event.getNetworkError());
        }
    }
}
