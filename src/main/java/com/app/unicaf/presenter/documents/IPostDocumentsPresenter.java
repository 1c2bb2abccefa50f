/*
 * Contract for uploading a multipart file tagged with an integer document selection.
 */
package com.app.unicaf.presenter.documents;

import okhttp3.MultipartBody;

public interface IPostDocumentsPresenter {
    void postDocumentsCall(String token, int selectedDocument, MultipartBody.Part file);
}
