/*
 * Holds a university info response: a GetMyUniversityInfoDAO result or a network error string.
 * Whichever constructor is not called leaves its field null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetMyUniversityInfoDAO;

public class GetMyUniversityInfoResponseEvent {

    GetMyUniversityInfoDAO responseDAO;
    String networkError;

    public GetMyUniversityInfoResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetMyUniversityInfoResponseEvent(GetMyUniversityInfoDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public GetMyUniversityInfoDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
