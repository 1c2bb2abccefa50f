/*
 * Requests an image for a given post id and media id and delivers it to the view. The reply
 * arrives as a GetImageHolderEvent on the Otto bus. The event carries its own ids, which are
 * passed on with the image, so the presenter keeps no state between the request and the reply.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.event.GetImageHolderEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IImageHolderView;
import com.squareup.otto.Subscribe;

public class ImageHolderPresenter implements IImageHolderPresenter {
    private IImageHolderView view;

    public ImageHolderPresenter(IImageHolderView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getImageHolderCall(int postId, int mediaId) {
        WebServiceCalls.getImageHolder(postId, mediaId);
    }

    @Subscribe
    public void getImageHolder(GetImageHolderEvent event) {
        if (event != null && event.getNetworkError() == null) {
            // The view gets mediaId before postId, the reverse of the order in getImageHolderCall.
            view.onImageHolderCallSuccess(event.getResponseImageHolder(),
                    event.mediaId, event.postId);
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }
}
