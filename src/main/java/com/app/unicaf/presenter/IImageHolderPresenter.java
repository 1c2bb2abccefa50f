/*
 * Contract for requesting a media image by post id and media id.
 */
package com.app.unicaf.presenter;

public interface IImageHolderPresenter {
    void getImageHolderCall(int postId, int mediaId);
}
