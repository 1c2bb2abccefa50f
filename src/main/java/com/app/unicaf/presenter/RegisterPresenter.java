/*
 * Sends a new user's registration details to WebServiceCalls and reports the outcome to the
 * registration view; the outcome is delivered as a PostRegisterResponseEvent on the Otto bus. A
 * view is required at construction. Failures are shown either as a server error message or as a
 * network error.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.PostRegisterResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IRegisterView;
import com.squareup.otto.Subscribe;

public class RegisterPresenter implements IRegisterPresenter {

    private IRegisterView view;

    public RegisterPresenter(IRegisterView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        } else {
            this.view = view;
        }

    }


    /**
     * All nineteen fields, including both password entries and the referral, are passed through in
     * the same order. No check is made here, not even that password and passwordConfirm match.
     */
    @Override
    public void postRegister(int titleId, int nationalityId, String firstName, String lastName, String middleName, String dateOfBirth, String email, int genderId, String addressLine1, String addressLine2, String addressLine3, String city, String postCode,
                             String state, String telNumber, String mobileNumber, String password, String passwordConfirm, String referral) {
        WebServiceCalls.postRegister(titleId, nationalityId, firstName, lastName, middleName, dateOfBirth, email, genderId, addressLine1, addressLine2, addressLine3, city, postCode, state, telNumber, mobileNumber, password, passwordConfirm, referral);
    }


    /**
     * Success needs both no network error and no error object. An errorDAO takes precedence over a
     * network error: its message text goes to onCallFailure, and the network error is passed on
     * only when there is no errorDAO.
     */
    @Subscribe
    public void getRegister(PostRegisterResponseEvent event) {
        if (event != null && event.getNetworkError() == null && event.getErrorDAO() == null) {
            view.onPostRegisterCallSuccess(event.getResponseDAO());
        } else if (event.getErrorDAO() != null) {
            view.onCallFailure(event.getErrorDAO().getErrorMessage());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }


}
