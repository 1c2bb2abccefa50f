/*
 * Callbacks for documents: a get success with the parsed GetDocumentsDAO, a delete success with
 * the raw ResponseBody, and a shared failure message.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.documents.GetDocumentsDAO;

import okhttp3.ResponseBody;

public interface IDocumentsView {

    void onGetDocumentsCallSuccess(GetDocumentsDAO response);

    void onDeleteDocumentCallSuccess(ResponseBody response);

    void onCallFailure(String errorMessage);
}
