/*
 * Callbacks for pages: parsed GetPagesDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetPagesDAO;

public interface IPagesView {
    void onGetPagesCallSuccess(GetPagesDAO response);

    void onCallFailure(String errorMessage);
}
