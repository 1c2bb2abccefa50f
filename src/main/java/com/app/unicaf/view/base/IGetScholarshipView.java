/*
 * Callbacks for scholarship data: the parsed GetScholarshipDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.scholarship.GetScholarshipDAO;

public interface IGetScholarshipView {
    void onGetScholarshipCallSuccess(GetScholarshipDAO response);

    void onCallFailure(String errorMessage);
}
