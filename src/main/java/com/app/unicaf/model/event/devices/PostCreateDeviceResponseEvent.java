/*
 * Carries the result of a device-creation request as one of three outcomes: a DeviceDAO response,
 * an ErrorDAO, or a network error message. Each constructor sets only its own field and leaves the
 * other two null, so readers test the getters to tell the cases apart.
 */
package com.app.unicaf.model.event.devices;

import com.app.unicaf.model.dao.DeviceDAO;
import com.app.unicaf.model.dao.ErrorDAO;

/**
 * ===============================================================================
 * Response Events
 * ===============================================================================
 */

public class PostCreateDeviceResponseEvent {
    DeviceDAO responseDAO;
    ErrorDAO errorDAO;

    public String getNetworkError() {
        return networkError;
    }

    String networkError;

    public PostCreateDeviceResponseEvent(ErrorDAO errorDAO) {
        this.errorDAO = errorDAO;
    }

    public PostCreateDeviceResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public PostCreateDeviceResponseEvent(DeviceDAO response) {
        responseDAO = response;
    }

    public DeviceDAO getResponseDAO() {
        return responseDAO;
    }

    public ErrorDAO getErrorDAO() {
        return errorDAO;
    }
}
