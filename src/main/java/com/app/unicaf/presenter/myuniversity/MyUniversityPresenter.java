/*
 * Requests university information for a token and relays it to the view. getMyUniversityInfoCall
 * starts the web call, and the GetMyUniversityInfoResponseEvent later posted on the app's Otto bus
 * reaches getMyUniversityInfo, which picks success or failure.
 */
package com.app.unicaf.presenter.myuniversity;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetMyUniversityInfoResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IMyUniversityView;
import com.squareup.otto.Subscribe;

/**
 * MyUniversityPresenter implements IMyUniversityPresenter
 */
public class MyUniversityPresenter implements IMyUniversityPresenter {

    private IMyUniversityView view;

    /**
     * Bus registration happens first so that the reply can be delivered; a null view throws an
     * Exception with the not-initialized text.
     */
    public MyUniversityPresenter(IMyUniversityView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources()
                    .getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    /**
     * Call to GetMyUniversityInfo
     *
     * @param token
     */
    @Override
    public void getMyUniversityInfoCall(String token) {
        WebServiceCalls.getMyUniversityInfo(token);
    }

    /**
     * Subscribe to response event from GetMyUniversityInfo
     *
     * @param event
     */
    @Subscribe
    public void getMyUniversityInfo(GetMyUniversityInfoResponseEvent event) {
        // Success means no network error, and the response object goes to the view as is.
        if (event != null && event.getNetworkError() == null) {
            view.onGetMyUniversityInfoCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
