/*
 * Shows the scholarship information page by wrapping an HTML fragment in a small stylesheet and
 * loading it into a WebView. On creation it records the screen with analytics and sends a
 * "scholarships_info" custom action. The HTML comes only from setContent and is read once, when
 * the view is created.
 */
package com.app.unicaf.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.app.unicaf.api.Constants;
import com.app.unicaf.utility.UNICAFApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EligibilityFragment extends Fragment {
    WebView tvContent;

    String content = "";

    private FirebaseAnalytics mFirebaseAnalytics;

    public static EligibilityFragment newInstance() {
        return new EligibilityFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Scholarships", null);

        // Sent once per fragment creation, not on each view recreation.
        UNICAFApp.getIpushApiInstance().sendCustomAction("scholarships_info", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setViews();
    }

    private void bindViews(View view) {
        tvContent = view.findViewById(R.id.tvContent);
    }

    private void setViews() {
        // Content is placed into the body as raw markup; the base URL lets relative links and
        // images in it resolve, and the CSS caps image and iframe width at the screen width.
        tvContent.loadDataWithBaseURL(Constants.base_url_non_api, "<html><head><style media='screen' type='text/css'>body{" +
                "background-color: #F8F7F7;" +
                "}a{" +
                "text-decoration: none;color: #db004d;" +
                "}</style>" +
                "<style>" +
                "iframe{" +
                "width: 100%" +
                "}img{" +
                "max-width: 100%;" +
                "}" +
                "</style>" +
                "</head><body>" + content + "</body></html>", "text/html", "UTF-8", null);
    }

    /**
     * Only takes effect if called before onViewCreated, because setViews reads the field once and
     * nothing reloads the WebView later; left unset, the body is empty.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
