/*
 * Callbacks for posting documents: raw ResponseBody on success, error text on failure.
 */
package com.app.unicaf.view.base;

import okhttp3.ResponseBody;

public interface IPostDocumentsView {
    void onPostDocumentsCallSuccess(ResponseBody response);

    void onCallFailure(String errorMessage);
}
