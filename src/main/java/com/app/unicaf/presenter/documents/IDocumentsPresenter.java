/*
 * Contract for listing documents and deleting one by its identifier.
 */
package com.app.unicaf.presenter.documents;

public interface IDocumentsPresenter {
    void getDocumentsCall(String token);
    void deleteDocumentCall(String token, String documentId);
}
