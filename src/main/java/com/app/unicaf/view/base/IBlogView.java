package com.app.unicaf.view.base;

import com.app.unicaf.model.dao.BlogDAO;

import java.util.ArrayList;

/**
 * Success delivers one list of blog posts together with the page count.
 */
public interface IBlogView {
    void onBlogCallSuccess(
            ArrayList<BlogDAO.Post> blogList,
            int pageCount
    );

    void onCallFailure(String errorMessage);

    /** Called after the last page has been delivered. */
    void stopBlogFurtherPageLoading();
}
