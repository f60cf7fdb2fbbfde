/*
 * Full-screen host for an Interstitial, which arrives as the object passed to onCreate. It hides
 * the action bar, hands itself to the Interstitial and shows its view, then forwards
 * configuration, visibility, back and final destroy events to it.
 */
package com.ralnoro.ia.android.sdk;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Shows an Interstitial (an interstitial ad or an expanded ad) full screen.
 */
public class InterstitialActivity extends LaggingActivity {

    private Interstitial interstitial;

    //region Override Methods
    @Override
    void onCreate(Bundle savedInstanceState, Object object) {
        interstitial = (Interstitial) object;
        Honeycomb.showActionBar(this, false);
        interstitial.onOpen(this);
        setContentView(interstitial.getView());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        interstitial.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        interstitial.onVisibilityChange(true);
    }

    @Override
    protected void onPause() {
        // Visibility is reported hidden before the activity is paused, mirroring onResume, which
        // reports it shown only after super.onResume.
        interstitial.onVisibilityChange(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the activity is not finished here; closing is left to the
        // Interstitial.
        interstitial.close();
    }

    @Override
    protected void onDestroy() {
        // The field is null when onCreate never set it; isFinishing skips a destroy caused by a
        // configuration change, so the Interstitial is torn down only when the activity really
        // ends.
        if (interstitial != null && isFinishing()) {
            interstitial.onDestroy();
        }
        super.onDestroy();
    }
    //endregion
}
