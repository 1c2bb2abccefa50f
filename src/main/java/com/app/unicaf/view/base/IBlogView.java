package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.BlogDAO;

import java.util.ArrayList;

/**
 * Success delivers one page of blog posts together with its page index.
 */
public interface IBlogView {
    void onBlogCallSuccess(
            ArrayList<BlogDAO.Post> blogList,
            int pageIndex
    );

    void onCallFailure(String errorMessage);

    /** Called after the last page has been delivered. */
    void stopBlogFurtherPageLoading();
}
