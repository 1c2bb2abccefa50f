/*
 * Holds a private device id, read only through its getter.
 */
package com.app.unicaf.model.dao;

public class DeviceDAO {


    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }


}
