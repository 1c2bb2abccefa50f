/*
 * Fetches the list of document types for a token and relays the reply to the view.
 * getDocumentTypesCall triggers the web call, and the GetDocumentTypesResponseEvent posted on the
 * app's Otto bus reaches getDocumentTypes, which passes on either the response object or the
 * network error.
 */
package com.app.unicaf.presenter.documents;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.documents.GetDocumentTypesResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IDocumentTypesView;
import com.squareup.otto.Subscribe;

/**
 * DocumentTypesPresenter implements IDocumentTypesPresenter
 */
public class DocumentTypesPresenter implements IDocumentTypesPresenter {

    private IDocumentTypesView view;

    /**
     * Subscribes to the bus before checking the view, which must be non-null or an Exception is
     * thrown.
     */
    public DocumentTypesPresenter(IDocumentTypesView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    /**
     * Call to getDocumentTypes
     * @param token
     */
    @Override
    public void getDocumentTypesCall(String token) {
        WebServiceCalls.getDocumentTypes(token);
    }

    /**
     * Subscribe to response event from getDocumentTypes
     *
     * @param event
     */
    @Subscribe
    public void getDocumentTypes(GetDocumentTypesResponseEvent event) {
        // Only the network-error field decides the outcome here.
        if (event != null && event.getNetworkError() == null) {
            view.onGetDocumentTypesCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
