/*
 * Contract for fetching one post's readable content and for attaching the fragment that shows it.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.model.dao.BlogDAO;
import com.app.unicaf.view.fragment.BlogPostFragment;

public interface IHumanReadablePostPresenter {
    void getPost(BlogDAO.Post post);

    void setBlogFragment(BlogPostFragment fragment);
}
