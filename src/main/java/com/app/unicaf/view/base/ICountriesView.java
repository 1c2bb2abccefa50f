/*
 * Callbacks for the countries request: parsed GetCountriesDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetCountriesDAO;

public interface ICountriesView {

    void onGetCountriesCallSuccess(GetCountriesDAO response);

    void onCallFailure(String errorMessage);
}
