package com.ralnoro.mkt.mobile.sdk.iam;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * What the MobileMessageHelper uses of the small and large in-app message fragments.
 */
public interface InAppFragmentInterface {

    void setInAppActionListener(BaseRootView.InAppActionListener listener);

    /** Fragment's own; the bundle holds "push_data" (JSON) and "bmp_parcel" (graphic path). */
    void setArguments(Bundle args);

    /**
     * Fragment.setArguments throws once the fragment is added and its state saved, so set the
     * arguments before calling this.
     */
    void showInAppFragment(FragmentManager fragmentManager);

    void dismissInAppFragment();
}
