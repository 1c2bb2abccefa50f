/*
 * Shows one upcoming-events entry as an HTML header in a WebView above a RecyclerView list, both
 * built from the same UpcomingEventsDAO.UpcomingEventsType. setViews fills the header and hides
 * both views, and a WebViewClient shows them again when the page finishes loading, so the list and
 * its header appear together. The type arrives only through newInstance and sits in a plain field.
 * When it is null, onViewCreated skips all setup and the inflated layout stays as it is.
 */
package com.app.unicaf.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.api.Constants;
import com.app.unicaf.model.dao.UpcomingEventsDAO;
import com.app.unicaf.view.adapter.UpcomingEventsAdapter;
import com.app.unicaf.view.fragment.base.TabFragment;

public class UpcomingEventsFragment extends TabFragment {

    private WebView topView;
    private RecyclerView eventsListContainer;

    /**
     * Set only by newInstance, and every view setup in onViewCreated depends on it being non-null.
     */
    private UpcomingEventsDAO.UpcomingEventsType upcomingEventsType;

    public static UpcomingEventsFragment newInstance(UpcomingEventsDAO.UpcomingEventsType upcomingEventsType){
        UpcomingEventsFragment newsAndEventsFragment = new UpcomingEventsFragment();
        newsAndEventsFragment.upcomingEventsType = upcomingEventsType;
        return newsAndEventsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_and_events, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (upcomingEventsType != null){
            bindViews(view);
            setViews();
            // Drops the adapter and layout manager that setViews just installed and puts in a new
            // LinearLayoutManager and a new adapter for the same type. The adapter is cleared
            // before the layout manager.
            eventsListContainer.setAdapter(null);
            eventsListContainer.setLayoutManager(null);
            eventsListContainer.setLayoutManager(new LinearLayoutManager(getActivity()));

            UpcomingEventsAdapter adapter = new UpcomingEventsAdapter(upcomingEventsType);
            eventsListContainer.setAdapter(adapter);
            // Asks the list to redraw from the adapter's current data right after it is attached.
            adapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View view){
        topView = view.findViewById(R.id.topView);
        eventsListContainer = view.findViewById(R.id.eventsListContainer);
    }

    private void setViews(){

        eventsListContainer.setLayoutManager(new LinearLayoutManager(getActivity()));
        UpcomingEventsAdapter adapter = new UpcomingEventsAdapter(upcomingEventsType);
        eventsListContainer.setAdapter(adapter);

        // Both views stay hidden until onPageFinished below, so nothing shows while the HTML is
        // still loading.
        topView.setVisibility(View.GONE);
        eventsListContainer.setVisibility(View.GONE);
        topView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Looks the views up again under the WebView's parent instead of using the
                // captured fields, so the list must be a descendant of that same parent or the
                // call to setVisibility fails.
                View parentView = (View) view.getParent();
                topView = parentView.findViewById(R.id.topView);
                eventsListContainer = parentView.findViewById(R.id.eventsListContainer);
                topView.setVisibility(View.VISIBLE);
                eventsListContainer.setVisibility(View.VISIBLE);
            }
        });
        String mime = "text/html";
        String encoding = "UTF-8";

        // The type's getContent() becomes the page body, and relative URLs in it resolve against
        // Constants.base_url_non_api.
        topView.loadDataWithBaseURL(Constants.base_url_non_api,
                "<html><head><style media='screen' type='text/css'>body{background-color: #F8F7F7;}a{text-decoration: none;color: #db004d;}</style><style>iframe{width: 100%}img{max-width: 100%;}</style></head><body>"
                + upcomingEventsType.getContent() + "</body></html>", mime, encoding, null);

    }

}
