/*
 * Callbacks for the profile picture: a get success with the parsed GetProfilePictureDAO, an upload
 * success with the raw ResponseBody, and a shared failure message.
 */
package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.GetProfilePictureDAO;

import okhttp3.ResponseBody;

public interface IProfilePictureView {

    void onGetProfilePictureCallSuccess(GetProfilePictureDAO response);

    void onUploadProfilePictureCallSuccess(ResponseBody response);

    void onCallFailure(String errorMessage);
}
