/*
 * Hosts the small in-app banner as a Fragment placed over the activity's content area. Its
 * arguments must carry the push data as JSON under ARG_PUSH_DATA and the local graphic path under
 * ARG_BMP_PARCEL before the view is created. The fragment builds a full-screen shade containing
 * SmallIAMRootView and registers itself as the banner's listener. Each action or dismissal is
 * forwarded to its own listener before the fragment removes itself and pops its back-stack entry.
 * showInAppFragment adds it with a fixed tag, and removeFragment finds it again by that tag.
 */
package com.ralnoro.mkt.mobile.sdk.iam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoro.mkt.mobile.sdk.JsonHandler;
import com.ralnoro.mkt.mobile.sdk.domain.PushData;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

/**
 * SmallMessageFragmentX shows a small in-app message over a shade that covers the current view,
 * and removes itself from the application when certain actions are taken in the fragment.
 * <p>
 *    The message view can be dismissed in a variety of ways:
 *    <ul>
 *        <li>Touch the message content (action)</li>
 *        <li>Touch close button</li>
 *        <li>Touch outside content area</li>
 *    </ul>
 *
 */
public class SmallMessageFragmentX extends Fragment implements BaseRootView.InAppActionListener, InAppFragmentInterface  {
    private static final String TAG = SmallMessageFragmentX.class.getSimpleName();

    /** Bundle key for the JSON push data. */
    public static final String ARG_PUSH_DATA = "push_data";
    public static final String ARG_BMP_PARCEL = "bmp_parcel";

    /** Tag for the shade view used to detect touches outside the content area. */
    public static final Object TAG_SHADE = SmallMessageFragmentX.class.getName() + ".TAG_SHADE";

    private SmallIAMRootView root;
    private PushData pushData;
    private BaseRootView.InAppActionListener inAppActionListener;
    /**
     * Holds the back-stack id returned by commit, which removeFragment uses to pop this entry and
     * everything above it.
     */
    private int commitId;
    /**
     * True only while removeFragment runs, so a detach caused by that removal is not reported a
     * second time by onDetach.
     */
    private boolean removeInProgress = false; // ensure dismiss is dispatched only at the appropriate time.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        JsonHandler jsonHandler = new JsonHandler();

        // The shade fills the screen and is clickable and focusable, so touches outside the banner
        // land on it instead of the views beneath.
        ShadeView shade = new ShadeView(getContext());
        shade.setTag(TAG_SHADE);
        shade.setClickable(true);
        shade.setFocusable(true);
        shade.setFocusableInTouchMode(true);
        shade.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        // getArguments() must be non-null and hold the JSON, because the banner constructor
        // dereferences the parsed content.
        pushData = jsonHandler.fromJson(getArguments().getString(ARG_PUSH_DATA), PushData.class);
        String localGraphicPath = getArguments().getString(ARG_BMP_PARCEL);

        root = new SmallIAMRootView(getContext(), pushData, localGraphicPath);
        root.setInAppActionListener(this);

        shade.addView(root);
        // Any release on the shade dismisses the message; returning false lets the shade's normal
        // click handling continue.
        shade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SLog.d(TAG,  "Shade touch!");

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    SmallMessageFragmentX.this.dismissInAppFragment();
                }
                return false;
            }
        });
        return shade;
    }

    /**
     * Set this before showing the fragment so the first callbacks reach the caller; with no
     * listener, callbacks only remove the fragment.
     */
    @Override
    public void setInAppActionListener(BaseRootView.InAppActionListener iaListener) {
        this.inAppActionListener = iaListener;
    }

    @Override
    public void onInAppMessageAction(BaseRootView view, String action, String link) {
        if (inAppActionListener!=null) {
            inAppActionListener.onInAppMessageAction(view, action, link);
        }
        removeFragment();
    }

    @Override
    public void onInAppMessageDismiss() {
        if (inAppActionListener!=null) {
            inAppActionListener.onInAppMessageDismiss();
        }
        removeFragment();
    }

    @Override
    public void showInAppFragment(FragmentManager fragmentManager) {
        // The tag given here is the same string removeFragment looks up, so the two must stay
        // identical.
        FragmentTransaction t = fragmentManager.beginTransaction()
                .add(android.R.id.content, this, "sas.mobile.message.tag")
                .addToBackStack("In-App Message");
        commitId = t.commit();
    }

    @Override
    public void dismissInAppFragment() {
        if (inAppActionListener!=null) {
            inAppActionListener.onInAppMessageDismiss();
        }
        removeFragment();
    }

    /**
     * Covers removals this fragment did not start, such as a back press, by still reporting a
     * dismissal.
     */
    @Override
    public void onDetach() {
        if (!removeInProgress) {
            if (inAppActionListener!=null) {
                inAppActionListener.onInAppMessageDismiss();
            }
        }
        super.onDetach();
    }

    /**
     * Remove this fragment from the activity.
     */
    private void removeFragment() {
        removeInProgress = true;
        // If the fragment is not found under its tag, only a warning is logged and nothing is
        // removed.
        Fragment f = getFragmentManager().findFragmentByTag("sas.mobile.message.tag");

        if (f != null) {
            SLog.d(TAG, "Removing fragment.");

            getFragmentManager()
                    .beginTransaction()
                    .remove(f)
                    .commit();

            // The inclusive pop runs immediately, which can detach this fragment while the flag
            // above is still set.
            getFragmentManager().popBackStackImmediate(commitId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            SLog.w(TAG, "Fragment not found.");
        }
        removeInProgress = false;
    }
}
