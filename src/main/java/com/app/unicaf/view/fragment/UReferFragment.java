/*
 * Shows a referral info page: an HTML fragment handed in through setContent is wrapped in a styled
 * page and loaded into a WebView, and a button opens the referral URL read from Firebase Remote
 * Config in whatever app handles ACTION_VIEW. onCreate logs the screen view to Firebase Analytics
 * and sends a custom action through the app's push API, and onViewCreated then binds and fills the
 * views. setContent has to be called before the view is created, because setViews reads content
 * only once.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.app.unicaf.api.Constants;
import com.app.unicaf.utility.UNICAFApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class UReferFragment extends Fragment {


    WebView tvContent;
    RelativeLayout rlUReferButton;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Starts empty so that, without setContent, the page gets an empty body instead of the text
     * "null" from string concatenation.
     */
    String content = "";

    public static UReferFragment newInstance(){
        UReferFragment fragment = new UReferFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // Runs in onCreate, where getActivity() already returns the host activity that
        // setCurrentScreen needs.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "uRefer info", null);
        UNICAFApp.getIpushApiInstance().sendCustomAction("urefer_info", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_urefer, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setViews();
    }

    private void bindViews(View view){
        tvContent = view.findViewById(R.id.tvContent);
        rlUReferButton = view.findViewById(R.id.rlUReferButton);
    }

    private void setViews(){
        String mime = "text/html";
        String encoding = "UTF-8";

        // The base URL lets relative links and images in content resolve against
        // Constants.base_url_non_api, and the inline CSS keeps images and iframes within the
        // screen width.
        tvContent.loadDataWithBaseURL(Constants.base_url_non_api,
                "<html><head><style media='screen' type='text/css'>body{background-color: #F8F7F7;}a{text-decoration: none;color: #db004d;}</style><style>iframe{width: 100%}img{max-width: 100%;}</style></head><body>"
                + content + "</body></html>", mime, encoding, null);
        rlUReferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseRemoteConfig mRemoteConfig = FirebaseRemoteConfig.getInstance();
                // Read at click time, so the link follows whatever Remote Config values are active
                // when the button is pressed, not when the view was built.
                String referralSystemURL = mRemoteConfig.getString("referral_url");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(referralSystemURL));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is assigned only when the host implements IOnReferClicked and stays null
        // otherwise.
        if (context instanceof IOnReferClicked) {
            listener = (IOnReferClicked) context;
        }
    }

    IOnReferClicked listener;
    public interface IOnReferClicked{
        void onReferClicked();
    }

    /**
     * Has an effect only if called before onViewCreated, since the WebView is filled once from
     * this field.
     */
    public void setContent(String content){
        this.content = content;
    }
}
