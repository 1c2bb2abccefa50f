/*
 * Callbacks for programmes: the parsed GetProgrammesDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.programmes.GetProgrammesDAO;

public interface IProgrammesView {
    void onGetProgrammesCallSuccess(GetProgrammesDAO programmes);

    void onCallFailure(String errorMessage);
}
