/*
 * Callbacks for device creation: the DeviceDAO response on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.DeviceDAO;

public interface IDevicesView {

    void onCreateDeviceCallSuccess(DeviceDAO response);

    void onCallFailure(String errorMessage);
}
