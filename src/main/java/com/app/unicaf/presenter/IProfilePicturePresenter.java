package com.app.unicaf.presenter;

import okhttp3.MultipartBody;

/**
 * Uploads a multipart file part under the access token, or requests the stored picture.
 */
public interface IProfilePicturePresenter {
    void sendProfilePictureCall(String accessToken, MultipartBody.Part file);

    void getProfilePictureCall(String accessToken);
}
