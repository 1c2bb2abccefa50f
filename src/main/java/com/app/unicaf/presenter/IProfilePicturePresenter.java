package com.app.unicaf.presenter;

import okhttp3.MultipartBody;

/**
 * Uploads a multipart file part for id, or requests the stored picture.
 */
public interface IProfilePicturePresenter {
    void sendProfilePictureCall(String id, MultipartBody.Part file);

    void getProfilePictureCall(String id);
}
