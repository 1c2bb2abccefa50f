/*
 * Loads promoted universities and programmes through WebServiceCalls with no arguments and passes
 * the result to the matching view. The result is received as a
 * GetPromotedUniversitiesProgrammesResponseEvent on the Otto event bus.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetPromotedUniversitiesProgrammesResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IPromotedUniversitiesProgrammesView;
import com.squareup.otto.Subscribe;

public class PromotedUniversitiesProgrammesPresenter implements IPromotedUniversitiesProgrammesPresenter {

    private IPromotedUniversitiesProgrammesView view;

    public PromotedUniversitiesProgrammesPresenter(IPromotedUniversitiesProgrammesView view) throws Exception {
        // Registration is what lets Otto call getProgrammes; a presenter that is not registered
        // never receives the response.
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }else {
            this.view = view;
        }

    }

    @Override
    public void getPromotedUniversitiesProgrammesCall() {
        WebServiceCalls.getPromotedUniversitiesProgrammesCall();
    }

    /**
     * Otto matches this handler by its parameter type, not by its name, so every registered
     * instance receives each such event. Success means there is no network error.
     */
    @Subscribe
    public void getProgrammes(GetPromotedUniversitiesProgrammesResponseEvent event)
    {
        if (event != null && event.getNetworkError() == null) {
            view.onGetPromotedUniversitiesProgrammesCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
