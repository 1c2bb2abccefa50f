/*
 * Shows a block of HTML in a WebView, wrapped in a fixed page template that sets the background
 * colour, link style and the width of images and iframes. The caller hands over the HTML with
 * setContent before the view is built. onSaveInstanceState stores it under "content", so a
 * recreated fragment renders the same page. Each onCreate reports a fixed analytics screen name.
 */
package com.app.unicaf.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.app.unicaf.api.Constants;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AboutFragment extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;

    WebView tvContent;

    /**
     * Defaults to the empty string, so the template renders an empty body when setContent was
     * never called.
     */
    String content = "";

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its page back from the saved state.
        if (savedInstanceState != null) content = savedInstanceState.getString("content", "");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Our Centres", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setViews();
    }

    private void bindViews(View root) {
        tvContent = root.findViewById(R.id.tvContent);
    }

    private void setViews() {
        // content goes between the body tags as it is, so it must already be HTML. Relative links
        // and images in it resolve against Constants.base_url_non_api.
        tvContent.loadDataWithBaseURL(Constants.base_url_non_api, "<html><head><style media='screen' type='text/css'>body{background-color: #F8F7F7;}a{text-decoration: none;color: #db004d;}</style><style>iframe{width: 100%}img{max-width: 100%;}</style></head><body>" + content + "</body></html>", "text/html", "UTF-8", null);
    }

    /**
     * Only the field changes here. The WebView reads it in onViewCreated, so a call made after the
     * page has loaded shows nothing until the view is built again.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", content);
    }

}
