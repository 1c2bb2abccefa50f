/*
 * Lists blog posts from the data object given to newInstance and asks for more when the user
 * scrolls to the end. When the list cannot scroll further down and the data object says pages
 * remain, the fragment calls the listener set through addUpdateRVListener and shows the adapter's
 * loading item. updateRV then only tells the adapter that its data changed, so new posts must
 * already be in the data the adapter was built with.
 */
package com.app.unicaf.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.BlogDAO;
import com.app.unicaf.presenter.IHumanReadablePostPresenter;
import com.app.unicaf.presenter.IImageHolderPresenter;
import com.app.unicaf.view.adapter.BlogAdapter;

public class BlogFragment extends Fragment {
    /**
     * Shared with the adapter; its loadedAllPages flag stops further page requests.
     */
    BlogDAO dao;
    IHumanReadablePostPresenter humanReadablePostPresenter;
    IImageHolderPresenter imageHolderPresenter;

    public RecyclerView rv;

    public static BlogFragment newInstance(BlogDAO dao,
                                           IHumanReadablePostPresenter humanReadablePostPresenter,
                                           IImageHolderPresenter imageHolderPresenter) {
        BlogFragment blogFragment = new BlogFragment();

        blogFragment.dao = dao;
        blogFragment.humanReadablePostPresenter = humanReadablePostPresenter;
        blogFragment.imageHolderPresenter = imageHolderPresenter;

        return blogFragment;
    }

    public BlogFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_blog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setViews(view);
    }

    void bindViews(View view) {
        rv = view.findViewById(R.id.recyclerView);
    }

    void setViews(View view) {
        // A fragment the system recreates has none of the activity's objects; it stays empty until
        // the activity puts up its own screen.
        if (dao == null) return;
        BlogAdapter blogAdapter = new BlogAdapter(dao, humanReadablePostPresenter);
        rv.setAdapter(blogAdapter);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Reached the bottom: ask for the next page and show the loading item
                if (!rv.canScrollVertically(1) && !dao.loadedAllPages) {
                    // The listener must be set through addUpdateRVListener before the list reaches
                    // its end.
                    updateRequestListener.onRequestUpdate();
                    if (rv.getAdapter() != null) {
                        if (((BlogAdapter)rv.getAdapter()).loadItem != null) {
                            ((BlogAdapter)rv.getAdapter()).loadItem.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private UpdateRequestListener updateRequestListener;

    /**
     * An abstract class with a single method, so a holder supplies it as an anonymous subclass.
     */
    public abstract static class UpdateRequestListener {
        public abstract void onRequestUpdate();
    }

    public void addUpdateRVListener(UpdateRequestListener updateRequestListener) {
        this.updateRequestListener = updateRequestListener;
    }

    /**
     * Does nothing before the view exists or before the adapter is set.
     */
    public void updateRV() {
        if (rv != null) if (rv.getAdapter() != null) rv.getAdapter().notifyDataSetChanged();
    }
}
