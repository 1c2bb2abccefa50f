/*
 * Uploads a document and reports the upload result to its view. postDocumentsCall passes the
 * token, the selected document number and an OkHttp multipart file part to the web layer. The
 * reply comes back as a PostDocumentsResponseEvent on the app's Otto bus, and
 * postDocumentsResponse hands the view either the response object or the network error.
 */
package com.app.unicaf.presenter.documents;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.PostDocumentsResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IPostDocumentsView;
import com.squareup.otto.Subscribe;

import okhttp3.MultipartBody;

/**
 * PostDocumentsPresenter implements IPostDocumentsPresenter
 */

public class PostDocumentsPresenter implements IPostDocumentsPresenter {

    private IPostDocumentsView view;

    /**
     * Subscribes before validating, and a null view aborts construction with an Exception.
     */
    public PostDocumentsPresenter(IPostDocumentsView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    /**
     * Call to postDocuments
     *
     * @param token
     * @param selectedDocument
     * @param file
     */
    @Override
    public void postDocumentsCall(String token, int selectedDocument, MultipartBody.Part file) {
        WebServiceCalls.postDocuments(token, selectedDocument, file);
    }

    /**
     * Subscribe to response event from postDocuments
     *
     * @param event
     */
    @Subscribe
    public void postDocumentsResponse(PostDocumentsResponseEvent event) {
        // Any non-null network error takes the failure path.
        if (event != null && event.getNetworkError() == null) {
            view.onPostDocumentsCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }

}
