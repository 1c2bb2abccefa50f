/*
 * Callbacks for sending a scholarship: raw ResponseBody on success, error text on failure.
 */
package com.app.unicaf.view.base;

import okhttp3.ResponseBody;

public interface ISendScholarshipView {

    void onSendScholarshipCallSuccess(ResponseBody response);

    void onCallFailure(String errorMessage);
}
