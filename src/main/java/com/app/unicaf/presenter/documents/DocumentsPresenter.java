/*
 * Handles listing and deleting documents. Each call method fires a web request and returns at
 * once; the outcome arrives as a GetDocumentsResponseEvent or a DeleteDocumentResponseEvent on the
 * app's Otto bus, and the matching subscriber forwards it to the single view, so one registered
 * presenter serves both operations.
 */
package com.app.unicaf.presenter.documents;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.documents.DeleteDocumentResponseEvent;
import com.app.unicaf.model.event.documents.GetDocumentsResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IDocumentsView;
import com.squareup.otto.Subscribe;

/**
 * DocumentsPresenter implements IDocumentsPresenter
 */
public class DocumentsPresenter implements IDocumentsPresenter {

    private IDocumentsView view;

    /**
     * Registration must come before any call, since events posted while this presenter is
     * unregistered do not reach it; a null view throws an Exception.
     */
    public DocumentsPresenter(IDocumentsView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }


    /**
     * Call to getDocuments
     * @param token
     */
    @Override
    public void getDocumentsCall(String token) {
        WebServiceCalls.getDocuments(token);
    }


    /**
     * Call to deleteDocument
     * @param token
     * @param documentId
     */
    @Override
    public void deleteDocumentCall(String token, String documentId) {
        WebServiceCalls.deleteDocument(token, documentId);
    }

    /**
     * Subscribe to response event from getDocuments
     *
     * @param event
     */
    @Subscribe
    public void getDocuments(GetDocumentsResponseEvent event) {
        // A missing network error counts as success, and the response object is passed through
        // unchecked.
        if (event != null && event.getNetworkError() == null) {
            view.onGetDocumentsCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }

    /**
     * Subscribe to response event from deleteDocument
     *
     * @param event
     */
    @Subscribe
    public void deleteDocument(DeleteDocumentResponseEvent event) {
        // Delete follows the same rule and reports failures through the view's shared
        // onCallFailure.
        if (event != null && event.getNetworkError() == null) {
            view.onDeleteDocumentCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
