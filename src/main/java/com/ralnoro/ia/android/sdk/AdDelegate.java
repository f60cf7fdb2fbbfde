package com.ralnoro.ia.android.sdk;

import android.graphics.Rect;

/**
 * Receives the life cycle of an ad. The defaults let everything happen and ignore the notices.
 */
public class AdDelegate {

    //region Load
    public void onLoaded(AbstractAd ad) {
    }

    public void onDefaultLoaded(AbstractAd ad) {
    }

    public void onLoadFailed(AbstractAd ad, int errorCode, String description, String failingUrl) {
    }
    //endregion

    //region Close
    public boolean willClose(AbstractAd ad) {
        // Returning false stops the close; each will method here returns true, so nothing is
        // blocked unless a subclass says so.
        return true;
    }

    public void onClosed(AbstractAd ad) {
    }
    //endregion

    //region Action
    public boolean willBeginAction(AbstractAd ad, String url) {
        // The url is the link the action would open.
        return true;
    }

    public void onActionFinished(AbstractAd ad) {
    }
    //endregion

    //region Expand and resize
    public boolean willExpand(AbstractAd ad, String url) {
        return true;
    }

    public void onExpandFinished(AbstractAd ad) {
    }

    public boolean willResize(AbstractAd ad, Rect newAdRect) {
        return true;
    }

    public void onResizeFinished(AbstractAd ad) {
    }
    //endregion
}
