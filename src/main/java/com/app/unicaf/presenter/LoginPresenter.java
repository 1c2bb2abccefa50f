/*
 * Forwards login and logout requests from a login view to WebServiceCalls and relays their
 * outcomes, which arrive as Otto bus events, back to that view. The constructor registers the
 * presenter with the app-wide event bus so that the two @Subscribe handlers can receive responses.
 * A null view is rejected with an exception whose message comes from a string resource.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.PostLoginResponseEvent;
import com.app.unicaf.model.event.PostLogoutResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.ILoginView;
import com.squareup.otto.Subscribe;

public class LoginPresenter implements ILoginPresenter {

    private ILoginView view;

    public LoginPresenter(ILoginView view) throws Exception {
        // Otto looks for this object's @Subscribe methods when it is registered, so without this
        // call neither handler would ever run.
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        } else {
            this.view = view;
        }

    }

    @Override
    public void postLogin(boolean returnHome, String username, String password) {
        WebServiceCalls.postLogin(returnHome, username, password);
    }

    @Override
    public void logout(String accessToken) {
        WebServiceCalls.logout(accessToken);
    }

    /**
     * Runs for each PostLoginResponseEvent posted on the bus. A missing network error counts as
     * success, and the returnHome flag carried in the event is passed on to the view unchanged.
     */
    @Subscribe
    public void getLogin(PostLoginResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            view.onPostLoginCallSuccess(event.getReturnHome(), event.getResponseDAO());
        } else {
            view.onPostLoginCallFailure(event.getNetworkError());
        }
    }

    /**
     * Failures go to the view's general onCallFailure callback, not to a logout-specific one.
     */
    @Subscribe
    public void postLogout(PostLogoutResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            view.onPostLogoutCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }


}
