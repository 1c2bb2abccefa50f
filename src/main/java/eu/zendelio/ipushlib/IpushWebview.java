/*
 * Shows a JavaScript-enabled WebView as its whole content, titled with the campaignId extra and
 * loading the richMediaTemplateUrl extra.
 */
package eu.zendelio.ipushlib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a campaign's rich-media template (extra richMediaTemplateUrl; campaignId names the campaign).
 */
public class IpushWebview extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("campaignId"));
        webView.loadUrl(getIntent().getStringExtra("richMediaTemplateUrl"));
    }
}
