/*
 * Callbacks for the pathway: parsed GetPathwayDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetPathwayDAO;

public interface IPathwayView {
    void onGetPathwayCallSuccess(GetPathwayDAO response);

    void onCallFailure(String errorMessage);
}
