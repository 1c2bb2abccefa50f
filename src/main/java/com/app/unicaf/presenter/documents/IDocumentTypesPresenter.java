/*
 * Contract for requesting the available document types with a token.
 */
package com.app.unicaf.presenter.documents;

public interface IDocumentTypesPresenter {
    void getDocumentTypesCall(String token);
}
