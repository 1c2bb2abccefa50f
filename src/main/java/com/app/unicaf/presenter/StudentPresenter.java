/*
 * Fetches the current student's record through WebServiceCalls using an access token and forwards
 * the result to the student view. The result is delivered as a GetStudentResponseEvent on the Otto
 * event bus.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetStudentResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IStudentView;
import com.squareup.otto.Subscribe;

public class StudentPresenter implements IStudentPresenter {

    private IStudentView view;

    public StudentPresenter(IStudentView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }else {
            this.view = view;
        }

    }

    /**
     * The token is passed straight through; the response is delivered later to getStudent and is
     * not returned here.
     */
    @Override
    public void getStudentCall(String accessToken) {
        WebServiceCalls.getStudent(accessToken);
    }

    /**
     * A null network error marks success; in any other case onCallFailure receives that error.
     */
    @Subscribe
    public void getStudent(GetStudentResponseEvent event)
    {
        if (event != null && event.getNetworkError() == null) {
            view.onGetStudentCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
