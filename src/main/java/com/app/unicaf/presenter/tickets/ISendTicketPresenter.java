/*
 * Contract for sending a support ticket: department, title, message and multipart file parts, sent
 * under a token.
 */
package com.app.unicaf.presenter.tickets;

import android.content.Context;

import java.util.List;

import okhttp3.MultipartBody;

public interface ISendTicketPresenter {
    void sendTicketCall(Context context, String token, String department, String title, String message, List<MultipartBody.Part> files);
}
