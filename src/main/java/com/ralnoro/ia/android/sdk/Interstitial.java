/*
 * Shows a given subView in a separate InterstitialActivity, either full screen or inside
 * layoutRect, with an optional top-right close area. show starts the activity through
 * LaggingActivity, passing this object. onOpen, given that activity, records it weakly and builds
 * the layout. close asks the delegate to close; the built-in fallback delegate calls doClose,
 * which hides the view, detaches subView, finishes the activity and drops strongReference.
 */
package com.ralnoro.ia.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class Interstitial {
    private static final int CLOSE_AREA_SIZE_DIPS = 50;
    private ImageView closeButton;
    /**
     * Used whenever no delegate is set or it has been collected; it closes the interstitial itself
     * and ignores the other events. A supplied delegate's close must arrange the closing on its
     * own, for example by calling doClose.
     */
    protected Delegate benignDelegate = new Delegate() {
        public void close() {
            Interstitial.this.doClose();
        }

        public void onVisibilityChange(boolean isVisible) {
        }

        public void onConfigurationChanged(Configuration configuration) {
        }
    };
    protected WeakReference<Delegate> delegate = new WeakReference<>(null);
    protected boolean usesCloseArea = true;
    protected boolean usesCloseIcon = true;
    /**
     * Null means full screen; otherwise its size and left/top give the view's size and margins,
     * e.g. Rect(10, 20, 310, 270) gives a 300 by 250 view with margins 10 and 20.
     */
    public Rect layoutRect = null;
    /**
     * Applied in onOpen, and immediately by setOrientation if an activity is already open.
     */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Weak so this object does not keep a finished activity alive; empty before onOpen and after
     * onDestroy.
     */
    private WeakReference<InterstitialActivity> activity = new WeakReference<>(null);
    private Context parentContext;
    /**
     * Keeps an object chosen by the caller alive until doClose clears it.
     */
    protected Object strongReference;
    protected View subView;
    protected ViewGroup view;

    public interface Delegate {
        void close();

        void onConfigurationChanged(Configuration configuration);

        void onVisibilityChange(boolean isVisible);
    }

    public Interstitial(View subView, Context parentContext, Object strongReference, Delegate delegate) {
        this.subView = subView;
        this.parentContext = parentContext;
        this.strongReference = strongReference;
        this.delegate = new WeakReference<>(delegate);
    }

    public Activity getActivity() {
        return this.activity.get();
    }

    protected Delegate getDelegate() {
        Delegate delegate = this.delegate.get();
        return delegate == null ? this.benignDelegate : delegate;
    }

    public View getView() {
        return this.view;
    }

    public boolean isFullScreen() {
        return this.layoutRect == null;
    }

    /**
     * A square of CLOSE_AREA_SIZE_DIPS passed through DisplayHelper.dipsToPixels for the current
     * activity, pinned to the top-right of its parent.
     */
    private RelativeLayout.LayoutParams getCloseLayout() {
        int closeAreaPixels = new DisplayHelper(getActivity()).dipsToPixels(CLOSE_AREA_SIZE_DIPS);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeAreaPixels, closeAreaPixels);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        return layoutParams;
    }

    /**
     * Does nothing until onOpen has recorded the activity. The image comes from the class loader
     * resource first, then from the app asset aim_close.png; if both fail the error is logged and
     * the button stays without an image but still clickable.
     */
    protected void setCloseImage() {
        if (getActivity() != null) {
            if (this.usesCloseIcon) {
                InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream("com/ralnoro/ia/android/sdk/res/icons/aim_close.png");
                if (resourceAsStream != null) {
                    this.closeButton.setImageDrawable(new BitmapDrawable(this.parentContext.getResources(), resourceAsStream));
                    try {
                        resourceAsStream.close();
                    } catch (IOException ignored) {
                        // the drawable is already decoded
                    }
                    return;
                }
                try {
                    InputStream assetStream = this.parentContext.getAssets().open("aim_close.png");
                    this.closeButton.setImageDrawable(new BitmapDrawable(this.parentContext.getResources(), assetStream));
                    assetStream.close();
                } catch (IOException e) {
                    Log.e("Interstitial", "Error loading resources: " + e.getMessage(), e);
                }
            } else {
                // Without the icon the close area stays in place as an invisible tap target.
                this.closeButton.setImageDrawable(null);
            }
        }
    }

    protected void setUsesCloseIcon(boolean usesCloseIcon) {
        this.usesCloseIcon = usesCloseIcon;
        setCloseImage();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(orientation);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        getDelegate().onConfigurationChanged(configuration);
    }

    /**
     * Starts the activity only when none is open, so repeated calls while showing do nothing.
     */
    public void show() {
        if (getActivity() == null) {
            LaggingActivity.start(this.parentContext, InterstitialActivity.class, this);
        }
    }

    protected void onOpen(InterstitialActivity interstitialActivity) {
        RelativeLayout.LayoutParams layoutParams;
        this.activity = new WeakReference<>(interstitialActivity);
        interstitialActivity.setRequestedOrientation(this.orientation);
        this.view = new RelativeLayout(interstitialActivity);
        if (isFullScreen()) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(this.layoutRect.width(), this.layoutRect.height());
            layoutParams.leftMargin = this.layoutRect.left;
            layoutParams.topMargin = this.layoutRect.top;
        }
        this.view.setLayoutParams(layoutParams);
        RelativeLayout innerLayout = new RelativeLayout(interstitialActivity);
        // subView must already carry RelativeLayout.LayoutParams; the inner layout takes them
        // over, centred, and subView then fills the inner layout, so the ad keeps its requested
        // size inside the outer view.
        RelativeLayout.LayoutParams innerLayoutParams = (RelativeLayout.LayoutParams) this.subView.getLayoutParams();
        innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        innerLayout.setLayoutParams(innerLayoutParams);
        this.subView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        innerLayout.addView(this.subView);
        this.view.addView(innerLayout);
        // The close button is added to the inner layout, so it sits at the top-right of the ad's
        // own area rather than of the screen.
        if (this.usesCloseArea) {
            this.closeButton = new ImageView(interstitialActivity);
            this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            this.closeButton.setContentDescription("Close");
            this.closeButton.setLayoutParams(getCloseLayout());
            setCloseImage();
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Interstitial.this.close();
                }
            });
            innerLayout.addView(this.closeButton);
        }
    }

    public void close() {
        getDelegate().close();
    }

    public void doClose() {
        Activity activity = getActivity();
        if (activity != null) {
            // Hides the view, then removes subView from the inner layout, because an Android view
            // may have only one parent; this leaves it free to be added elsewhere after closing.
            this.view.setVisibility(View.INVISIBLE);
            ((ViewGroup) this.view.getChildAt(0)).removeView(this.subView);
            activity.finish();
            this.strongReference = null;
        }
    }

    protected void onDestroy() {
        // doClose may already have detached subView, so it is removed only when it still has a
        // parent.
        if (this.subView.getParent() != null) {
            ((ViewGroup) this.view.getChildAt(0)).removeView(this.subView);
        }
        this.activity.clear();
        this.view = null;
        this.closeButton = null;
    }

    protected void onVisibilityChange(boolean isVisible) {
        getDelegate().onVisibilityChange(isVisible);
    }
}
