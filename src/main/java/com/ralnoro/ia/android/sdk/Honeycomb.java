/*
 * Probes once, when the class loads, for android.app.ActionBar and keeps a HoneycombProxy only if
 * it is found. Each static method forwards to the proxy when one exists and otherwise does
 * nothing, with showActionBar then returning false.
 */
package com.ralnoro.ia.android.sdk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class Honeycomb {
    private static HoneycombProxy proxy = getNewProxy();

    protected static boolean running() {
        return proxy != null;
    }

    protected static boolean showActionBar(Activity activity, boolean show) {
        if (running()) {
            return proxy.showActionBar(activity, show);
        }
        return false;
    }

    protected static void setViewAlpha(View view, float alpha) {
        if (running()) {
            proxy.setViewAlpha(view, alpha);
        }
    }

    protected static void setLoadWithOverviewMode(WebView webView) {
        if (running()) {
            proxy.setLoadWithOverviewMode(webView);
        }
    }

    private static HoneycombProxy getNewProxy() {
        try {
            // A failed lookup throws ClassNotFoundException, which is caught and leaves proxy
            // null.
            Class.forName("android.app.ActionBar");
            return new HoneycombProxy();
        } catch (Exception unused) {
            return null;
        }
    }
}
