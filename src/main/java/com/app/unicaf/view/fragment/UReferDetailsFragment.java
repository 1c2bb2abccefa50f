/*
 * Builds its whole view as a WebView with JavaScript enabled and loads the URL that Firebase
 * Remote Config holds under referral_url. A snackbar is handed in from outside and is used only to
 * report a failed load of the page itself.
 */
package com.app.unicaf.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.GetCountriesDAO;
import com.app.unicaf.utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The URefer form: the referral page (remote config referral_url) where a student refers a friend.
 */
public class UReferDetailsFragment extends Fragment {

    /**
     * Set through setSnackbar; while it is null, load errors show no message.
     */
    Snackbar snackbar;
    GetCountriesDAO countries;

    public static UReferDetailsFragment newInstance() {
        return new UReferDetailsFragment();
    }

    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public void setCountries(GetCountriesDAO countries) {
        this.countries = countries;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The WebView is created anew on each onCreateView, so the page reloads whenever the
        // fragment's view is rebuilt.
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors are reported, so a failed image or script inside the page
                // shows no message.
                if (snackbar != null && request.isForMainFrame()) {
                    Utils.showFailureSnackbar(getContext(), snackbar, getString(R.string.error_loading),
                            getResources().getInteger(R.integer.snackbar_show_short));
                }
            }
        });
        // The URL is read at view creation, so a later Remote Config change shows only when the
        // view is built again.
        webView.loadUrl(FirebaseRemoteConfig.getInstance().getString("referral_url"));
        return webView;
    }
}
