/*
 * Callbacks for university info: the parsed GetMyUniversityInfoDAO on success, error text on
 * failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetMyUniversityInfoDAO;

public interface IMyUniversityView {
    void onGetMyUniversityInfoCallSuccess(GetMyUniversityInfoDAO response);

    void onCallFailure(String errorMessage);
}
