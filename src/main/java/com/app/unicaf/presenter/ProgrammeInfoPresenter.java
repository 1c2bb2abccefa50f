/*
 * Requests information about one programme through WebServiceCalls and delivers the response to a
 * view typed as IAvailableProgrammesView. The response is received as a
 * GetProgrammeInfoResponseEvent on the Otto bus.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetProgrammeInfoResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IAvailableProgrammesView;
import com.squareup.otto.Subscribe;

public class ProgrammeInfoPresenter implements IProgrammeInfoPresenter {

    /**
     * Held as the available-programmes view type, so programme info reaches it through
     * onGetAvailableProgrammesCallSuccess.
     */
    private IAvailableProgrammesView view;

    public ProgrammeInfoPresenter(IAvailableProgrammesView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }else {
            this.view = view;
        }

    }

    @Override
    public void getProgrammeInfoCall(String programmeId) {
        WebServiceCalls.getProgrammeInfo(programmeId);
    }

    /**
     * Only the absence of a network error counts as success; the response object is then handed to
     * the view as it is.
     */
    @Subscribe
    public void getProgrammeInfo(GetProgrammeInfoResponseEvent event)
    {
        if (event != null && event.getNetworkError() == null) {
            view.onGetAvailableProgrammesCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
