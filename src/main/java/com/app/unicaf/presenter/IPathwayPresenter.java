package com.app.unicaf.presenter;

/**
 * The pathwayId selects which pathway is requested from the service.
 */
public interface IPathwayPresenter {
    void getPathwayCall(String pathwayId);
}
