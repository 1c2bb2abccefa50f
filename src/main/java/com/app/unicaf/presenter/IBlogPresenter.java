/*
 * Contract for paged blog requests and for attaching the fragment to refresh.
 */
package com.app.unicaf.presenter;

import com.app.unicaf.view.fragment.BlogFragment;

public interface IBlogPresenter {
    void getBlogCall(int page);

    void setBlogFragment(BlogFragment fragment);
}
