/*
 * Provides a full-screen shade view that shows an in-app message without fragments. The
 * constructor gives the view a generated id and a fixed tag, then adds a large or small root view
 * chosen by template and sized in dp. The back key or a tap on the shade dismisses it. Actions and
 * dismisses from the inner view or the shade first detach the wrapper from its parent and then go
 * to the listener set through setInAppActionListener.
 */
package com.ralnoro.mkt.mobile.sdk.iam;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ralnoro.mkt.mobile.sdk.domain.PushData;
import com.ralnoro.mkt.mobile.sdk.util.ImageHandler;

public class NonFragmentWrapper extends ShadeView implements BaseRootView.InAppActionListener {
	private static final String TAG = NonFragmentWrapper.class.getSimpleName();
	public static final Object TAG_NON_FRAGMENT_WRAPPER = NonFragmentWrapper.class.getName()+".TAG_NON_FRAGMENT_WRAPPER";
	private String localGraphicPath;
	private PushData pushData;
	
	public NonFragmentWrapper(Activity activity, PushData pushData, String localGraphicPath) {
		super(activity);
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissInApp();
					return true;
				}
				return false;
			}
		});
		// The generated id lets the helper find this wrapper again with findViewById.
		setId(View.generateViewId());
		setTag(TAG_NON_FRAGMENT_WRAPPER);
		this.pushData = pushData;
		this.localGraphicPath = localGraphicPath;
		BaseRootView inAppView = null;
		if ("creative.mobileInAppMessage.large".equals(pushData.template)) {
			inAppView = new LargeIAMRootView(activity, pushData, localGraphicPath);
			RelativeLayout.LayoutParams params;
			// The large view is 320x480 dp in portrait and 480x320 dp in landscape, taken from the
			// activity's orientation when the wrapper is built.
			int orientation = activity.getResources().getConfiguration().orientation; 
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				params = new RelativeLayout.LayoutParams(ImageHandler.dipToPixels(activity, 320), ImageHandler.dipToPixels(activity, 480));
			} else {
				params = new RelativeLayout.LayoutParams(ImageHandler.dipToPixels(activity, 480), ImageHandler.dipToPixels(activity, 320));
			}
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			inAppView.setLayoutParams(params);
		} else if("creative.mobileInAppMessage.small".equals(pushData.template)) {
			inAppView = new SmallIAMRootView(activity, pushData, localGraphicPath);
			// The small view is a 360x76 dp banner at the bottom of the shade.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ImageHandler.dipToPixels(activity, 360), ImageHandler.dipToPixels(activity, 76));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			inAppView.setLayoutParams(params);
		}
		
		// Tapping the shade outside the in-app dismisses it
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissInApp();
			}
		});
		
		// With an unknown template only the empty shade is added, and it can only be dismissed.
		if (inAppView!=null) {
			inAppView.setInAppActionListener(this);
			this.addView(inAppView);
		}
	}
	
	private BaseRootView.InAppActionListener inAppActionListener;
	
	public void setInAppActionListener(BaseRootView.InAppActionListener inAppActionListener) {
		this.inAppActionListener = inAppActionListener;
	}
	
	public void dismissInApp() {
		// The wrapper is detached before the listener runs, so the listener sees the overlay
		// already gone when it clears its state.
		removeView();
		if (inAppActionListener != null) {
			inAppActionListener.onInAppMessageDismiss();
		}
	}

	@Override
	public void onInAppMessageAction(BaseRootView rootView, String actionEvent, String actionLink) {
		removeView();
		if (inAppActionListener != null) {
			inAppActionListener.onInAppMessageAction(rootView, actionEvent, actionLink);
		}
	}

	@Override
	public void onInAppMessageDismiss() {
		removeView();
		if (inAppActionListener != null) {
			inAppActionListener.onInAppMessageDismiss();
		}
	}
	
	private void removeView() {
		// Does nothing when the wrapper is already detached, so repeated dismiss calls leave the
		// view hierarchy unchanged.
		final ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(NonFragmentWrapper.this);
		}
	}
}
