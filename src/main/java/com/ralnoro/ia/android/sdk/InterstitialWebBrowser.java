/*
 * Opens a URL in InterstitialWebActivity by storing the URL and close delegate, then launching the
 * activity with this object as its payload. onOpen records the running activity so close() can
 * finish it, and onClose notifies the delegate and clears both references, so a second onClose
 * does nothing.
 */
package com.ralnoro.ia.android.sdk;

import android.content.Context;

public class InterstitialWebBrowser {

    public interface Delegate {
        void onClose();
    }

    private InterstitialWebActivity activity = null;
    private String url;
    private Delegate delegate;

    protected void show(Context context, String url, Delegate delegate) {
        this.url = url;
        this.delegate = delegate;
        // LaggingActivity keeps this object under a new id and passes it to the activity's
        // two-argument onCreate, which is how the activity can read the URL and report back.
        LaggingActivity.start(context, InterstitialWebActivity.class, this);
    }

    protected void close() {
        if (activity != null) {
            activity.finish();
        }
    }

    InterstitialWebActivity getActivity() {
        return activity;
    }

    protected String getUrl() {
        return url;
    }

    protected void onOpen(InterstitialWebActivity activity) {
        this.activity = activity;
    }

    protected void onClose() {
        if (delegate != null) {
            delegate.onClose();
        }
        activity = null;
        delegate = null;
    }

}
