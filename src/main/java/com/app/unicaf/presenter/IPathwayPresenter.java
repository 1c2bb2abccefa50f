package com.app.unicaf.presenter;

/**
 * The programmeId selects which programme's pathway is requested from the service.
 */
public interface IPathwayPresenter {
    void getPathwayCall(String programmeId);
}
