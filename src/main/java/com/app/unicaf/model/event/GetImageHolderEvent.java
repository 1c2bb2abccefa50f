/*
 * Carries an image holder result or a network error string. Optionally it also tags the holder
 * with a post id and a media id.
 */
package com.app.unicaf.model.event;

import com.app.unicaf.model.dao.BlogImageAndHolderDAO;

public class GetImageHolderEvent {

    BlogImageAndHolderDAO.ImageHolder imageHolder;
    String networkError;
    /**
     * These ids are public and stay 0 unless the three-argument constructor is used.
     */
    public int postId;
    public int mediaId;

    public GetImageHolderEvent(String networkError) {
        this.networkError = networkError;
    }

    /**
     * Leaves postId and mediaId at 0, so a receiver cannot tell which post or media this holder
     * belongs to.
     */
    public GetImageHolderEvent(BlogImageAndHolderDAO.ImageHolder imageHolder) {
        this.imageHolder = imageHolder;
    }

    public GetImageHolderEvent(BlogImageAndHolderDAO.ImageHolder imageHolder, int postId, int mediaId) {
        this.imageHolder = imageHolder;
        this.postId = postId;
        this.mediaId = mediaId;

    }

    public BlogImageAndHolderDAO.ImageHolder getResponseImageHolder() {
        return imageHolder;
    }

    public String getNetworkError() {
        return networkError;
    }

}
