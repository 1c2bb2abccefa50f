/*
 * Loads a server-hosted static text page into a WebView, choosing the page by the "abbr" intent
 * extra. onCreate reads the extra first, then binds the toolbar, whose title depends on it, and
 * finally loads the URL built from it. JavaScript is enabled for the page, and load errors from
 * both the newer and the older WebViewClient callbacks end in one handler.
 */
package com.app.unicaf.view.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.unicaf.R;

public class StaticTextActivity extends AppCompatActivity {

    Toolbar mActionBarToolbar;
    WebView staticTextWebview;

    /**
     * Stays empty when the intent has no extras at all.
     */
    String abbr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_text);

        // This must precede bindViews, because the toolbar title switch reads abbr.
        getIntentExtra();

        bindViews();
        setViews();
    }

    private void bindViews() {
        staticTextWebview = findViewById(R.id.staticTextWebview);

        // Set up toolbar
        mActionBarToolbar = findViewById(R.id.toolbar_second);
        setSupportActionBar(mActionBarToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the two listed values set a title; any other value keeps the default toolbar title.
        switch (abbr) {
            case "terms_conditions":
                getSupportActionBar().setTitle("Terms and conditions");
                break;
            case "privacy_policy":
                getSupportActionBar().setTitle("Privacy Policy");
                break;
        }

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getIntentExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            abbr = (String) extras.get("abbr");
        }
    }

    private void setViews() {
        staticTextWebview.getSettings().setJavaScriptEnabled(true);
        staticTextWebview.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(android.os.Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // For example, an abbr of "privacy_policy" loads base_url followed by
        // "static-texts/privacy_policy", and an empty abbr loads base_url followed by
        // "static-texts/".
        Log.d("unicaf_log", getString(R.string.base_url) + "static-texts/" + abbr);
        staticTextWebview.loadUrl(getString(R.string.base_url) + "static-texts/" + abbr);
    }
}
