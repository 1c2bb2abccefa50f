/*
 * Holds the result of fetching the scholarship form: either a GetScholarshipDAO or a network error
 * message. Each constructor fills one field and leaves the other null.
 */
package com.app.unicaf.model.event.scholarship;

import com.app.unicaf.model.dao.scholarship.GetScholarshipDAO;

public class GetScholarshipFormResponseEvent {
    GetScholarshipDAO responseDAO;
    String networkError;

    public GetScholarshipFormResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetScholarshipFormResponseEvent(GetScholarshipDAO response) {
        responseDAO = response;
    }

    public GetScholarshipDAO getResponseDAO() {
        return responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }
}
