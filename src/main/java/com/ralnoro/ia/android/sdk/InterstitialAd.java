package com.ralnoro.ia.android.sdk;

import android.content.Context;

/**
 * An ad shown full screen in an InterstitialActivity once loaded; it is never put in a layout.
 */
public class InterstitialAd extends AbstractAd {

    public InterstitialAd(Context context) {
        super(context);
        this.mraidView.isInterstitial = true;
    }

    public void show() {
        // The ad view is taken out of this container first, since a view can have only one parent.
        removeView(this.mraidView);
        this.mraidView.showInterstitially(getParentActivity(), this);
    }
}
