/*
 * Connects a programmes view to the server through the event bus: getProgrammesCall only starts
 * WebServiceCalls.getProgrammes, and the answer comes back later as a GetProgrammesResponseEvent
 * handled by getProgrammes. The constructor registers with the bus and requires a non-null view.
 */
package com.app.unicaf.presenter.programmes;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.programmes.GetProgrammesResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IProgrammesView;
import com.squareup.otto.Subscribe;

/**
 * ProgrammesPresenter implements IProgrammesPresenter
 */
public class ProgrammesPresenter implements IProgrammesPresenter {

    private IProgrammesView view;

    public ProgrammesPresenter(IProgrammesView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getProgrammesCall(String token) {
        WebServiceCalls.getProgrammes(token);
    }

    /**
     * Otto calls this for each GetProgrammesResponseEvent posted while the presenter is
     * registered; no network error means success, and the DAO goes to the view.
     */
    @Subscribe
    public void getProgrammes(GetProgrammesResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            view.onGetProgrammesCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
