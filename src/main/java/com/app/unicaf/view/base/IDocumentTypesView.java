/*
 * Callbacks for document types: the parsed GetDocumentTypesDAO on success, error text on failure.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.documents.GetDocumentTypesDAO;

public interface IDocumentTypesView {
    void onGetDocumentTypesCallSuccess(GetDocumentTypesDAO response);

    void onCallFailure(String errorMessage);
}
