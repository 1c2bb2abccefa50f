/*
 * Bridges a device-creation screen and the web layer. createDeviceCall starts the request, and the
 * result comes back later as a PostCreateDeviceResponseEvent on the app-wide Otto bus, which
 * postCreateDevice routes to the view as either a success or a failure.
 */
package com.app.unicaf.presenter.devices;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.devices.PostCreateDeviceResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IDevicesView;
import com.squareup.otto.Subscribe;

/**
 * DevicesPresenter implements IDevicesPresenter
 */
public class DevicesPresenter implements IDevicesPresenter {

    private IDevicesView view;

    /**
     * Registers on the bus first, so this instance receives device-creation events; a null view
     * makes construction throw an Exception with the not-initialized message.
     */
    public DevicesPresenter(IDevicesView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    /**
     * Call the createDevice
     *
     * @param token
     * @param deviceName
     */
    @Override
    public void createDeviceCall(String token, String deviceName) {
        WebServiceCalls.createDevice(token, deviceName);
    }

    /**
     * Subscribe to response event from createDevice
     *
     * @param event
     */
    @Subscribe
    public void postCreateDevice(PostCreateDeviceResponseEvent event) {
        // Success needs both error fields empty; when both are set, the error object's message
        // wins over the network error.
        if (event != null && event.getNetworkError() == null && event.getErrorDAO() == null) {
            view.onCreateDeviceCallSuccess(event.getResponseDAO());
        } else if (event.getErrorDAO() != null) {
            view.onCallFailure(event.getErrorDAO().getErrorMessage());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
