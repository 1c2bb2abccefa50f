/*
 * Wraps a countries response: a GetCountriesDAO result or a network error string. Each constructor
 * sets one field, so the unused one stays null.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetCountriesDAO;

public class GetCountriesResponseEvent {

    GetCountriesDAO responseDAO;
    String networkError;

    public GetCountriesResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetCountriesResponseEvent(GetCountriesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }

    public GetCountriesDAO getResponseDAO() {
        return responseDAO;
    }

}
