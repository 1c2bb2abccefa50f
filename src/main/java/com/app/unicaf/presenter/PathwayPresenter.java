/*
 * Asks WebServiceCalls for the pathway of a programme and passes the response to the pathway view;
 * the response comes back as a GetPathwayResponseEvent on the Otto event bus.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetPathwayResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IPathwayView;
import com.squareup.otto.Subscribe;

public class PathwayPresenter implements IPathwayPresenter {

    private IPathwayView view;

    public PathwayPresenter(IPathwayView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }else {
            this.view = view;
        }

    }

    /**
     * The programme id is forwarded unchanged; the reply is not returned here but arrives later in
     * getPathway.
     */
    @Override
    public void getPathwayCall(String programmeId) {
        WebServiceCalls.getPathway(programmeId);
    }

    /**
     * A null network error routes the response to onGetPathwayCallSuccess; otherwise the error
     * goes to onCallFailure.
     */
    @Subscribe
    public void getPathway(GetPathwayResponseEvent event)
    {
        if (event != null && event.getNetworkError() == null) {
            view.onGetPathwayCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
