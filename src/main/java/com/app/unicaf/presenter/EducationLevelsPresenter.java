/*
 * Asks for the list of education levels and passes the reply to the view. The request takes no
 * arguments. The answer arrives as a GetEducationLevelsResponseEvent on the app's Otto bus, which
 * the constructor subscribes to before it stores the view.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetEducationLevelsResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IEducationLevelsView;
import com.squareup.otto.Subscribe;

public class EducationLevelsPresenter implements IEducationLevelsPresenter {
    private IEducationLevelsView view;

    public EducationLevelsPresenter(IEducationLevelsView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getEducationLevelsCall() {
        WebServiceCalls.getEducationLevels();
    }

    @Subscribe
    public void getEducationLevels(GetEducationLevelsResponseEvent event) {
        // Only a non-null event with no network error counts as success. Otherwise the error text
        // goes to onCallFailure.
        if (event != null && event.getNetworkError() == null) {
            view.onGetEducationLevelsCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }

}
