/*
 * Starts a forgot-password request for an email address and relays the reply.
 * postForgotPasswordCall hands the address to the web layer, and the
 * PostForgotPasswordResponseEvent from the app's Otto bus reaches postForgotPassword, which
 * notifies the view.
 */
package com.app.unicaf.presenter.password;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.PostForgotPasswordResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IForgotPasswordView;
import com.squareup.otto.Subscribe;

/**
 * ForgotPasswordPresenter implements IForgotPasswordPresenter
 */
public class ForgotPasswordPresenter implements IForgotPasswordPresenter {

    private IForgotPasswordView view;

    /**
     * The view is checked and stored before registering on the bus, so a rejected null view leaves
     * nothing subscribed and the handler never sees a null view.
     */
    public ForgotPasswordPresenter(IForgotPasswordView view) throws Exception {
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
        UNICAFApp.getInstance().getEventBus().register(this);
    }

    @Override
    public void postForgotPasswordCall(String emailAddress) {
        WebServiceCalls.postForgotPassword(emailAddress);
    }

    /**
     * Subscribe to response event from postForgotPassword
     *
     * @param event
     */
    @Subscribe
    public void postForgotPassword(PostForgotPasswordResponseEvent event) {
        // An absent network error means success; otherwise the view receives that error.
        if (event != null && event.getNetworkError() == null) {
            view.onPostForgotPasswordCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
