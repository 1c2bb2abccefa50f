/*
 * Sends a support ticket with its attached files to the web service and reports the outcome to the
 * view. The constructor registers this instance on the app's Otto bus. sendTicketCall only starts
 * the upload, and sendTicket receives the PostSupportTicketResponseEvent later. It calls
 * onSendTicketCallSuccess when the event has no network error, and onCallFailure with the error
 * otherwise.
 */
package com.app.unicaf.presenter.tickets;

import android.content.Context;

import java.util.List;

import okhttp3.MultipartBody;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.PostSupportTicketResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.ISendTicketView;
import com.squareup.otto.Subscribe;

/**
 * SendTicketPresenter implements ISendTicketPresenter
 */
public class SendTicketPresenter implements ISendTicketPresenter {

    private ISendTicketView view;

    public SendTicketPresenter(ISendTicketView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void sendTicketCall(Context context, String token, String department, String title, String message, List<MultipartBody.Part> files) {
        // The file parts go to the web service call as already built multipart parts; this class
        // does not read or check them.
        WebServiceCalls.sendTicket(token, department, title, message, files);
    }

    @Subscribe
    public void sendTicket(PostSupportTicketResponseEvent event) {
        // A set network error always takes the failure branch, even if a response object came too.
        if (event != null && event.getNetworkError() == null) {
            view.onSendTicketCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
