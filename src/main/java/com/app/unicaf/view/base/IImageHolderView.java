package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.BlogImageAndHolderDAO;

/**
 * Success carries the image holder plus the parent position and current item it belongs to.
 */
public interface IImageHolderView {
    void onImageHolderCallSuccess(BlogImageAndHolderDAO.ImageHolder imageHolder, int parentPosition, int currentItem);

    void onCallFailure(String errorMessage);
}
