/*
 * Callbacks for available programmes: success hands over a ProgrammeDAO, failure an error message.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.ProgrammeDAO;

public interface IAvailableProgrammesView {
    void onGetAvailableProgrammesCallSuccess(ProgrammeDAO response);

    void onCallFailure(String errorMessage);
}
