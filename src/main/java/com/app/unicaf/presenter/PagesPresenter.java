/*
 * Requests the pages list through WebServiceCalls and hands the result to the attached pages view;
 * the result arrives as a GetPagesResponseEvent on the Otto bus.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetPagesResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IPagesView;
import com.squareup.otto.Subscribe;

public class PagesPresenter implements IPagesPresenter {

    private IPagesView view;

    public PagesPresenter(IPagesView view) throws Exception {
        // Registering lets Otto deliver GetPagesResponseEvent to getPages below.
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }else {
            this.view = view;
        }

    }

    @Override
    public void getPagesCall() {
        WebServiceCalls.getPages();
    }

    /**
     * Success is decided only by the absence of a network error; in any other case that error is
     * passed to onCallFailure.
     */
    @Subscribe
    public void getPages(GetPagesResponseEvent event)
    {
        if (event != null && event.getNetworkError() == null) {
            view.onGetPagesCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
