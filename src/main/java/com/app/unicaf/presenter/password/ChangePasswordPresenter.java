/*
 * Submits a password change and reports the result. postChangePasswordCall forwards the token and
 * the old and new passwords to the web layer, and the PostChangePasswordResponseEvent that arrives
 * on the app's Otto bus goes to postChangePassword, which calls the view's success or failure
 * method.
 */
package com.app.unicaf.presenter.password;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.password.PostChangePasswordResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IChangePasswordView;
import com.squareup.otto.Subscribe;

/**
 * ChangePasswordPresenter implements IChangePasswordPresenter
 */
public class ChangePasswordPresenter implements IChangePasswordPresenter {

    private IChangePasswordView view;

    /**
     * Bus registration comes before the null-view check, which throws an Exception.
     */
    public ChangePasswordPresenter(IChangePasswordView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void postChangePasswordCall(String token, String oldPassword, String newPassword) {
        WebServiceCalls.changePassword(token, oldPassword, newPassword);
    }

    /**
     * Subscribe to response event from postChangePassword
     *
     * @param event
     */
    @Subscribe
    public void postChangePassword(PostChangePasswordResponseEvent event) {
        // Only the network error is inspected; a response without one is treated as success.
        if (event != null && event.getNetworkError() == null) {
            view.onPostChangePasswordCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
