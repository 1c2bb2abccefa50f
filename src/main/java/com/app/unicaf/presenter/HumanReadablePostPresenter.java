/*
 * Fetches the readable content of one blog post and hands it to the view. getPost sends the
 * request through WebServiceCalls, and the reply comes back as a GetHumanReadablePostResponseEvent
 * on the Otto bus. After a successful reply, the attached BlogPostFragment reloads its data. If no
 * fragment is attached, a failure snackbar is shown on the main activity instead.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.dao.BlogDAO;
import com.app.unicaf.model.event.GetHumanReadablePostResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.utility.Utils;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.base.IHumanReadablePostView;
import com.app.unicaf.view.fragment.BlogPostFragment;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class HumanReadablePostPresenter implements IHumanReadablePostPresenter {

    private IHumanReadablePostView view;
    private BlogPostFragment blogPostFragment;


    public HumanReadablePostPresenter(IHumanReadablePostView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getPost(BlogDAO.Post post) {
        WebServiceCalls.getHumanReadablePostContent(post);
    }

    @Subscribe
    public void getHumanReadablePosts(GetHumanReadablePostResponseEvent event)
            throws IOException, XmlPullParserException, ParserConfigurationException, SAXException {
        if (event != null && event.getNetworkError() == null) {
            view.onHumanReadablePostCallSuccess(event.getResponsePost());
            // The view callback runs first. After that, only a fragment attached through
            // setBlogFragment decides between reloading and showing the snackbar.
            if (blogPostFragment != null) {
                blogPostFragment.loadData();
            } else {
                // Requires MainActivity.staticCtx to hold a MainActivity. Its snackbar and
                // resources supply the message text and the short display length.
                MainActivity host = (MainActivity) MainActivity.staticCtx;
                Utils.showFailureSnackbar(MainActivity.staticCtx, host.snackbar,
                        host.getString(R.string.error_loading_blog),
                        host.getResources().getInteger(R.integer.snackbar_show_short));
            }

        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }

    @Override
    public void setBlogFragment(BlogPostFragment blogPostFragment) {
        this.blogPostFragment = blogPostFragment;
    }

}
