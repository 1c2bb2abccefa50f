/*
 * Fetches the settings from the web service and passes the answer to the view. The constructor
 * registers this instance on the app's Otto bus. getSettingsCall only starts the request, and
 * getSettings receives the GetSettingsResponseEvent later. It calls onGetSettingsCallSuccess when
 * no network error is set, and onCallFailure with that error otherwise.
 */
package com.app.unicaf.presenter.settings;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.settings.GetSettingsResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.ISettingsView;
import com.squareup.otto.Subscribe;

/**
 * SettingsPresenter implements ISettingsPresenter
 */
public class SettingsPresenter implements ISettingsPresenter {

    private ISettingsView view;

    /**
     * A null view throws, with the app's not-initialized message.
     */
    public SettingsPresenter(ISettingsView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getSettingsCall(String token) {
        WebServiceCalls.getSettings(token);
    }

    @Subscribe
    public void getSettings(GetSettingsResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            view.onGetSettingsCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
