/*
 * Groups three calls that exist only from API 11: showing or hiding the activity's action bar,
 * setting a view's alpha, and making a WebView load pages in overview mode.
 */
package com.ralnoro.ia.android.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/**
 * The calls Honeycomb makes where the platform has them (API 11 and later).
 */
public class HoneycombProxy {

    public boolean showActionBar(Activity activity, boolean show) {
        ActionBar actionBar = activity.getActionBar();
        // Returns false when the activity has no action bar, for example with a theme that has
        // none; true means the show or hide was applied.
        if (actionBar == null) {
            return false;
        }
        if (show) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
        return true;
    }

    public void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public void setLoadWithOverviewMode(WebView webView) {
        webView.getSettings().setLoadWithOverviewMode(true);
    }
}
