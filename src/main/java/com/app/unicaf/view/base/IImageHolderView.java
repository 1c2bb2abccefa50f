package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.BlogImageAndHolderDAO;

/**
 * Success carries the image holder plus the media id and post id it belongs to.
 */
public interface IImageHolderView {
    void onImageHolderCallSuccess(BlogImageAndHolderDAO.ImageHolder imageHolder, int mediaId, int postId);

    void onCallFailure(String errorMessage);
}
