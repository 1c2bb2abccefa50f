/*
 * Carries one batch of blog posts or a network error string. On success the pair holds the post
 * list with an Integer, and lastPage marks the final page.
 */
package com.app.unicaf.model.event;

import androidx.core.util.Pair;

import com.app.unicaf.model.dao.BlogDAO;

import java.util.ArrayList;

public class GetBlogResponseEvent {

    Pair<ArrayList<BlogDAO.Post>, Integer> responsePosts;
    String networkError;
    boolean lastPage;

    public GetBlogResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    /**
     * lastPage is set only here, so an event built from an error reports false and null posts.
     */
    public GetBlogResponseEvent(Pair<ArrayList<BlogDAO.Post>, Integer> responsePosts, boolean lastPage) {
        this.responsePosts = responsePosts;
        this.lastPage = lastPage;
    }

    public String getNetworkError() {
        return networkError;
    }

    public Pair<ArrayList<BlogDAO.Post>, Integer> getResponsePosts() {
        return responsePosts;
    }

    public boolean isLastPage() {
        return lastPage;
    }

}
