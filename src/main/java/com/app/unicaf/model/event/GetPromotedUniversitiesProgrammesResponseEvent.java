/*
 * Holds a promoted universities and programmes response: either a
 * GetPromotedUniversitiesProgrammesDAO result or a network error string. The constructor not used
 * leaves its field null, so receivers check which one is present.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;

public class GetPromotedUniversitiesProgrammesResponseEvent {
    GetPromotedUniversitiesProgrammesDAO responseDAO;
    String networkError;

    public GetPromotedUniversitiesProgrammesResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetPromotedUniversitiesProgrammesResponseEvent(GetPromotedUniversitiesProgrammesDAO responseDAO) {
        this.responseDAO = responseDAO;
    }

    public String getNetworkError() {
        return networkError;
    }

    public GetPromotedUniversitiesProgrammesDAO getResponseDAO() {
        return responseDAO;
    }

}
