/*
 * Fetches blog posts page by page and passes each page to the view. getBlogCall starts the
 * request. The GetBlogResponseEvent later delivered on the Otto bus carries the posts with their
 * page number, plus a last-page flag that tells the view to stop loading more pages. An optional
 * BlogFragment, set through setBlogFragment, has its list refreshed after each successful page.
 */
package com.app.unicaf.presenter;

import androidx.core.util.Pair;

import com.app.unicaf.R;
import com.app.unicaf.api.WebServiceCalls;
import com.app.unicaf.model.dao.BlogDAO;
import com.app.unicaf.model.event.GetBlogResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.app.unicaf.view.base.IBlogView;
import com.app.unicaf.view.fragment.BlogFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class BlogPresenter implements IBlogPresenter {

    private IBlogView view;
    public BlogFragment blogFragment;

    public BlogPresenter(IBlogView view) throws Exception {
        UNICAFApp.getInstance().getEventBus().register(this);
        if (view == null) {
            throw new Exception(UNICAFApp.getInstance().getResources().getString(R.string.error_not_initialized));
        }
        this.view = view;
    }

    @Override
    public void getBlogCall(int page) {
        WebServiceCalls.getBlogPosts(page);
    }

    @Subscribe
    public void getBlog(GetBlogResponseEvent event) {
        if (event != null && event.getNetworkError() == null) {
            // The pair holds the posts list first and the requested page second. A null page
            // reaches the view as 0.
            Pair<ArrayList<BlogDAO.Post>, Integer> pair = event.getResponsePosts();
            int page = pair.second != null ? pair.second : 0;
            view.onBlogCallSuccess(pair.first, page);
            // This runs after the page has been delivered, so the last page is still shown before
            // further loading stops.
            if (event.isLastPage()) view.stopBlogFurtherPageLoading();
            // This stays null until setBlogFragment is called. Without a fragment, the refresh is
            // skipped.
            if (blogFragment != null)
                blogFragment.updateRV();
        } else {
            view.onCallFailure(event.getNetworkError());
        }
    }

    @Override
    public void setBlogFragment(BlogFragment blogFragment) {
        this.blogFragment = blogFragment;
    }
}
