/*
 * Opens a one-time URL in a WebView with JavaScript and third-party cookies enabled, and keeps
 * that URL across the fragment being recreated. The host can send back presses through goBack so
 * they move through the web history first.
 */
package com.app.unicaf.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RegistrationAuthenticationFragment extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;

    WebView wvRegistrationAuthentication;
    /**
     * Set through setUrl or restored in onCreate; written to the saved state under the "url" key.
     */
    String url;

    public static RegistrationAuthenticationFragment newInstance() {
        return new RegistrationAuthenticationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its URL back from the saved state.
        if (savedInstanceState != null) url = savedInstanceState.getString("url");

        // GOOGLE ANALYTICS
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Apply one time auth url screen", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_authentication, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setViews();
    }

    private void bindViews(View view) {
        wvRegistrationAuthentication = view.findViewById(R.id.wvRegistrationAuthentication);
    }

    private void setViews() {
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        wvRegistrationAuthentication.setWebViewClient(new WebViewClient() {});
        WebSettings webSettings = wvRegistrationAuthentication.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // setUrl must be called before the view is created (or the URL come back from the saved
        // state), because the URL is read only here.
        wvRegistrationAuthentication.loadUrl(url);

        CookieManager.getInstance().setAcceptThirdPartyCookies(wvRegistrationAuthentication,true);
    }

    /**
     * Returns true when it consumed the back press by going back in web history; false tells the
     * host to handle it. It needs the view to exist, because the WebView field is set only in
     * bindViews.
     */
    public boolean goBack() {
        if (wvRegistrationAuthentication.canGoBack()) {
            wvRegistrationAuthentication.goBack();
            return true;
        }
        return false;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "url" key that onCreate reads back.
        outState.putString("url", url);
    }
}
