/*
 * Callbacks for promoted universities' programmes: the parsed GetPromotedUniversitiesProgrammesDAO
 * on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;

public interface IPromotedUniversitiesProgrammesView {

    void onGetPromotedUniversitiesProgrammesCallSuccess(GetPromotedUniversitiesProgrammesDAO response);

    void onCallFailure(String errorMessage);
}
