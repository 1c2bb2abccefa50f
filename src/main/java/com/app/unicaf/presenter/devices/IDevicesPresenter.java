/*
 * Contract for starting a device-creation request with a token and a device name.
 */
package com.app.unicaf.presenter.devices;

public interface IDevicesPresenter {
    void createDeviceCall(String token, String deviceName);
}
