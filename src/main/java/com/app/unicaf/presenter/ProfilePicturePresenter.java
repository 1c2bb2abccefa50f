/*
 * Fetches and uploads a student's profile picture through WebServiceCalls, both keyed by an access
 * token, and reports the outcomes to the profile picture view. The responses come back as two
 * different Otto event types. Each type is handled by its own @Subscribe method on this registered
 * presenter.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetProfilePictureResponseEvent;
import com.app.unicaf.model.event.profilepicture.UploadResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IProfilePictureView;
import com.squareup.otto.Subscribe;

import okhttp3.MultipartBody;

public class ProfilePicturePresenter implements IProfilePicturePresenter {

    private IProfilePictureView view;

    public ProfilePicturePresenter(IProfilePictureView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);

        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }else {
            this.view = view;
        }

    }

    @Override
    public void getProfilePictureCall(String accessToken) {
        WebServiceCalls.getProfilePicture(accessToken);
    }

    /**
     * The image is passed in as a ready-built multipart part and is forwarded untouched with the
     * token.
     */
    @Override
    public void sendProfilePictureCall(String accessToken, MultipartBody.Part file) {
        WebServiceCalls.uploadProfilePicture(accessToken, file);
    }

    @Subscribe
    public void getProfilePicture(GetProfilePictureResponseEvent event)
    {
        if (event != null && event.getNetworkError() == null) {
            view.onGetProfilePictureCallSuccess(event.getResponseDAO());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }

    /**
     * Unlike the fetch handler, success here also requires that no error object came back. When
     * one did, its error message string is shown instead of the network error. For example, an
     * event carrying both a network error and an errorDAO reports the errorDAO message.
     */
    @Subscribe
    public void uploadProfilePicture(UploadResponseEvent event)
    {
        if (event != null && event.getNetworkError() == null && event.getErrorDAO() == null) {
            view.onUploadProfilePictureCallSuccess(event.getResponseDAO());
        } else if (event.getErrorDAO() != null) {
            view.onCallFailure(event.getErrorDAO().getErrorMessage());
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
