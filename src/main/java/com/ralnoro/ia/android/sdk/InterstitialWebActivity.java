/*
 * Shows the URL of the InterstitialWebBrowser passed to onCreate in a WebView with JavaScript
 * enabled. It tells the browser when it opens and, once the activity finishes, when it closes.
 */
package com.ralnoro.ia.android.sdk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser a click-through opens (InterstitialWebBrowser).
 */
public class InterstitialWebActivity extends LaggingActivity {

    private InterstitialWebBrowser browser;

    //region Override Methods
    @Override
    void onCreate(Bundle savedInstanceState, Object object) {
        browser = (InterstitialWebBrowser) object;
        browser.onOpen(this);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        Honeycomb.setLoadWithOverviewMode(webView);
        setContentView(webView);
        webView.loadUrl(browser.getUrl());
    }

    @Override
    protected void onDestroy() {
        // Runs only on a real finish, not on a destroy caused by a configuration change.
        if (browser != null && isFinishing()) {
            browser.onClose();
        }
        super.onDestroy();
    }
    //endregion
}
