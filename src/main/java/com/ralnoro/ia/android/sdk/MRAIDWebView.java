package com.ralnoro.ia.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Works only when constructed with an Activity context; with any other context the WebView and
 * display helper are never created and only an error is logged.
 */
public class MRAIDWebView extends RelativeLayout {

	/**
	 * Static, so it applies to every instance; it gates trace logging and is sent to the page
	 * through setTracing once mraid.js reports it has loaded.
	 */
	public static boolean mraidTracing = true;
    /**
     * SMS and telephone support also require telephony hardware; see supportsSMSText and
     * supportsTelephone.
     */
    public static boolean supportSMSText = true;
    public static boolean supportTelephone = true;
    public static boolean supportCalendar = false;
    public static boolean supportPicture = false;

    /**
     * Shared sentinel for "not measured" or "not set"; comparisons use equals, so resetting a
     * rectangle to this value forces the next measurement to count as a change. It must never be
     * mutated, since every field starts out pointing at it.
     */
    private static final Rect zeroRect = new Rect(0,0,0,0);
	/**
	 * Side of the square close area used by setResizeProperties; it is converted to pixels only
	 * for the close view's layout.
	 */
	static final private int CLOSE_AREA_SIZE_DIPS = 50;

	/**
	 * Held weakly so this view does not keep the hosting Activity alive.
	 */
	protected WeakReference<Activity> parentActivity;
	protected DisplayHelper displayHelper;
	protected WebView webView;
	/**
	 * Numbers trace log lines; reset to zero whenever a new page starts loading.
	 */
	protected int numTraces;
	/**
	 * Set by the page's "loaded" command; until then mraidExecute drops every command, so no
	 * bridge call reaches a page whose mraid.js is not ready.
	 */
	protected boolean mraidLoaded;
	/**
	 * Filled from JavaScript through receiveInnerHTML, returned by htmlContent in loaded states,
	 * and cleared when loading begins.
	 */
	protected String innerHTML;
    /**
     * Passed to the page as the second argument of sdkReady.
     */
    public boolean isInterstitial = false;

	/**
	 * Weak so the app's delegate can be collected; getDelegate substitutes benignDelegate once it
	 * is gone.
	 */
	protected WeakReference<Delegate> delegate;
    protected BenignDelegate benignDelegate = new BenignDelegate();

	/**
	 * Bound to the looper of the thread that builds the view; bridge commands and load results are
	 * posted here so they run on that thread.
	 */
	protected Handler uiHandler = new Handler();

    /**
     * Static cache, read from the first WebView created and passed to every ContentLoadingTask.
     */
    private static String userAgent;

	private Size screenSize;
    /**
     * screenRect and appRect are refreshed by orient, adRect by position; resizeAdRect is set only
     * by a successful setResizeProperties.
     */
    private Rect screenRect = zeroRect;
    private Rect appRect = zeroRect;
    private Rect resizeAdRect;
    private Rect adRect = zeroRect;
	/**
	 * True when the expand size equals the screen size; expansionLayout then uses MATCH_PARENT
	 * instead of the explicit expand size.
	 */
	private boolean expandFullScreen = true;
	/**
	 * Stored even when no interstitial exists, so interstitials created later start with
	 * usesCloseIcon set to its negation.
	 */
	private boolean useCustomClose = false;
	private Size expandSize;
	/**
	 * One of the ActivityInfo orientation constants, computed by setOrientationProperties and
	 * handed to whichever interstitial the current state owns.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * When true, http and https links open through an external ACTION_VIEW intent instead of the
     * in-app browser state.
     */
    private boolean actionInBrowser = false;

	/**
	 * Built by setResizeProperties in pixels and applied by MRAIDResized to the resize container
	 * and its close area.
	 */
	private RelativeLayout.LayoutParams resizeLayout, resizeCloseLayout;

	/**
	 * Last visibility reported to the page; onVisibilityChange sends setIsViewable only when this
	 * changes.
	 */
	protected boolean visible;
	private final boolean hwSupportsTelephone;

	public MRAIDWebView(Context context, Delegate delegate) {
		super(context);

		visible = true;
		numTraces = 0;
		mraidLoaded = false;
		// Assigned directly instead of through setState, so no WebViewClient is installed and
		// nothing is sent until load() moves to MRAIDLoading.
		state = new MRAIDNotLoaded();

		if (context instanceof Activity) {

			parentActivity = new WeakReference<>((Activity) context);
			this.delegate = new WeakReference<>(delegate);

			displayHelper = new DisplayHelper(parentActivity.get());

		    enableWebViewDebug();

			webView = new WatchableWebView(parentActivity.get());
			// Exposes the bridge to the page as window.SASIA_MRAID; executeJavaScript relies on it
			// to receive evaluated results.
			webView.addJavascriptInterface(new MRAIDJSBridge(), "SASIA_MRAID");
			// A scale of 0 leaves the WebView's default scaling in place; setScale can override it
			// later.
			webView.setInitialScale(0);
			webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setWebChromeClient(new WebChromeClient());

			parentActivity.get().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			// Only the first instance reads the user agent; later instances reuse the cached
			// string.
			if (userAgent == null) {
				userAgent = webView.getSettings().getUserAgentString();
			}
	        hwSupportsTelephone = parentActivity.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// The WebView is brand new and has no parent, so the argument is true and it gets
			// full-size layout params before being added to this container.
			returnWebViewToContainer(webView.getParent() == null || !(webView.getParent() instanceof ScrollView));
			// Resize stays refused until the page sends valid resize properties, because
			// willResize rejects a resizeAdRect equal to zeroRect.
			clearResizeProperties();
            // Fills the cached screen, app and ad rectangles; nothing reaches JavaScript yet
            // because mraidLoaded is still false.
            position();
		} else {
			hwSupportsTelephone = false;
			Log.e("MRAIDWebView",
					"Parent context is not an Activity.  Unable to configure Ad content.");
		}
	}

	private void enableWebViewDebug() {
        // Content debugging is switched on only for debuggable app builds, and the WebView setting
        // is process-wide.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
	}

	protected Delegate getDelegate() {
		Delegate delegate = this.delegate.get();

		// Callers never need a null check: once the app's delegate is collected, the benign one
		// approves everything and ignores notifications.
		return (delegate != null) ? delegate : benignDelegate;
	}

	protected boolean isWebViewInContainer() {
		// False while the WebView has been moved into an expanded interstitial or the resize
		// overlay.
		return webView.getParent() == this;
	}

	protected final void removeWebViewFromParent() {
		// A view can have only one parent, so the WebView is detached before any state reattaches
		// it elsewhere.
		ViewGroup parent = (ViewGroup)webView.getParent();
		if (parent != null) {
			parent.removeView(webView);
		}
	}

	/**
	 * Pass true when the WebView's layout params were replaced for expansion or resize, so it
	 * fills this container again.
	 */
	protected final void returnWebViewToContainer(boolean resetWebViewSize) {
		removeWebViewFromParent();
		if (resetWebViewSize) {
			webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		addView(webView);
	}

	public void setScale(int scale) {
		webView.setInitialScale(scale);
	}


    //// --------------------------------------------------------------------
    //// <editor-fold desc="Javascript Bridge">

    private class MRAIDJSBridge {
        /**
         * JavascriptInterface methods are invoked on a WebView background thread, not the UI
         * thread, so these only store or forward values.
         */
        @JavascriptInterface
        public void receiveInnerHTML(String newHTML) {
            innerHTML = newHTML;
        }

        @JavascriptInterface
        public void receiveJSString(String jsReturnValue) {
            // Forwards to the current state; MRAIDLoaded uses this to wake a waiting
            // executeJavaScript call.
            MRAIDWebView.this.receiveJSString(jsReturnValue);
        }
    }

    private void receiveJSString(String jsReturnValue) {
        if (state != null) {
            state.receiveJSString(jsReturnValue);
        }
    }

    // </editor-fold>
    //// --------------------------------------------------------------------

	//
	// <editor-fold desc="UI-Related Methods">
	//

    public String executeJavaScript(String jsScriptLibrary, String jsExpressionToEvaluateForReturn) {
		// Stays null when the current state does not evaluate JavaScript, which covers the
		// not-loaded and loading states.
		String jsValue = null;

		if (state != null) {
			jsValue = state.executeJavaScript(jsScriptLibrary, jsExpressionToEvaluateForReturn);
		}

		return jsValue;
	}

    public String htmlContent() {
        String content = null;

        if (state != null) {
            content = state.htmlContent();
        }

        return content;
    }

	//
	// </editor-fold>
	/////////////////////////


	/////////////////////////
	//
	// <editor-fold desc="Use-Case Methods / Application Methods">
	//
    /*
      These methods are the low-level use-case implementations.  They are called both by the MRAID command
      processing and by the public interface.  In all cases, the initiating use case is required to
      trigger all feedback (including errors) to JavaScript.

      In all cases, these methods should only be called while in the context of the UI thread (either
      by calling from a UI thread, or setting up a runnable to execute later to achieve this end).
     */

	private void clearResizeProperties() {
		// Resetting to the sentinel makes willResize reject resize until setResizeProperties
		// succeeds again.
		resizeAdRect = zeroRect;
	}

	public boolean isActionInBrowser() {
        return actionInBrowser;
    }

	/**
	 * Read when opening links, and copied into the child view of a two-part expansion.
	 */
	public void setActionInBrowser(boolean actionInBrowser) {
		this.actionInBrowser = actionInBrowser;
	}

	private boolean supportsSMSText() {
		// Requires both the static switch and telephony hardware; a device without telephony gets
		// false even when supportSMSText is true.
		return supportSMSText && hwSupportsTelephone;
	}

	private boolean supportsTelephone() {
		return supportTelephone && hwSupportsTelephone;
	}

    /**
     * Starts an ACTION_VIEW intent from the current state's host activity; any exception, such as
     * no app handling the scheme, is reported to the page as an error under the given command
     * name.
     */
    private void openLinkExternally(String cmd, Uri target) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, target);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            mraidError(cmd, "Exception attempting to open link. Exception=" + e.toString() + " URL=" + target.toString());
        }
    }

	private WebResourceResponse mraidJavaScript() {
		// Looks in the classpath first and in the app's assets second; when neither has the script
		// this returns null, and the WebView then fetches the URL normally.
		InputStream is = this.getClass().getClassLoader().getResourceAsStream("com/ralnoro/ia/android/sdk/res/js/mraid.js");

		if (is == null) {
			try {
				Log.w("MRAIDWebView", "mraid.js not found in classpath, attempting to load from assets.");
				is = getActivity().getAssets().open("mraid.js");
			} catch (IOException e) {
				Log.e("MRAIDWebView", "Unable to load mraid.js asset: " + e.getLocalizedMessage());
			}
		}

		WebResourceResponse response = null;

		if (is != null) {
            response = new WebResourceResponse("application/javascript", "UTF-8", is);
		}

		return response;
	}

	//
	// </editor-fold>
	////////////////////////

	//
	// <editor-fold desc="Lifecycle Event Methods">
	//


	/*
	 * These methods are how the client code tells the MRAIDWebView that an event has occurred.
	 */

	public void load(String urlString) {
        // Tears down whatever state is current, then starts a fresh load whose success state is
        // MRAIDDefault.
        close();
		setState(new MRAIDLoading(urlString, new MRAIDDefault()));
	}

	public void onVisibilityChange(boolean newVisibility) {
		// Layout-based visibility is handled by our position() method.
		position();

		if (visible != newVisibility) {
            visible = newVisibility;

            mraidSetVisibility();
        }
	}

	//
	// </editor-fold>
	////////////////////////


	/////////////////////////
	//
	// <editor-fold desc="Virtual Methods">
	//

    /*	Virtual methods -
		These delegate to the current state.  In the NotLoaded state they have no effect.
	*/

	private void setState(MRAIDState newState) {
		// A null state is ignored. The new state's entry logic runs before position(), so geometry
		// pushes reach the state that is now current.
		if (newState != null) {
            MRAIDState oldState = state;
			state = newState;
            if (state != null) {
                state.enterFromState(oldState);
                position();

                // Only a change of name is reported. For example, opening a link from default
                // enters MRAIDLinkOpened, which still reports "default", so no setState is sent.
                if (!state.mraidStateValue().equals(oldState.mraidStateValue())) {
                    mraidSetState();
                }
            }
        }
	}

    public void showInterstitially(final Activity activityForInterstitialDisplay, final Object strongReference) {
        if (state != null) {
            // Only MRAIDDefault acts, switching to MRAIDDefaultInterstitial; every other state,
            // including that interstitial state itself, ignores it. The strong reference is kept
            // until the interstitial closes.
            state.showInterstitially(activityForInterstitialDisplay, strongReference);
        }
    }

	protected Activity getActivity() {
		Activity activity = null;

		if (state != null) {
			// Resolved through the state, so in interstitial and expanded states this is the
			// interstitial's activity rather than the original one.
			activity = state.getHostActivity();
		}

		return activity;
	}

	protected void expand(String url) {
        if (state != null) {
            state.expand(url);
        }
    }

	protected void loadChildExpansion(String expandUrlString, Activity hostActivity) {
		// Called on the child view of a two-part expansion; once loaded, the child enters
		// MRAIDTwoPartExpandedChild instead of MRAIDDefault.
		setState(new MRAIDLoading(expandUrlString, new MRAIDTwoPartExpandedChild(hostActivity)));
	}

	public void close() {
		if (state != null) {
			state.close();
		}
    }

	protected void setUseCustomClose(boolean b) {
		// The field is stored before the state is told, so states that create an interstitial
		// later still pick up the setting.
		useCustomClose = b;
        if (state != null) {
            state.setUseCustomClose(b);
        }
	}

    public void open(String mraidUrl) {
        // Loaded states act on the link; the not-loaded, loading, hidden and link-opened states
        // ignore it.
        if (state != null) {
            state.openLink(mraidUrl);
        }
    }

	protected void resize() {
        if (state != null) {
            state.resize();
        }
    }

    public boolean isActionInProgress() {
        // True only in MRAIDLinkOpened, the one state whose getLinkHostActivity can return a
        // non-null activity.
        return getActionActivity() != null;
    }

	public Activity getActionActivity() {
		Activity activity = null;

		if (state != null) {
			activity = state.getLinkHostActivity();
		}

		return activity;
	}

	public void cancelAction() {
        if (state != null) {
            // Only MRAIDLinkOpened reacts, by closing its in-app browser.
            state.closeLink();
        }
    }

	private void setOrientationProperties(boolean allowOrientationChange, String forceOrientationString) {
		// A forced orientation takes priority over the allow flag; for example (true, "landscape")
		// gives SENSOR_LANDSCAPE, and (false, "none") gives LOCKED.
		if (forceOrientationString.equals("portrait")) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		} else if (forceOrientationString.equals("landscape")) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		} else if (allowOrientationChange) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
		}

        if (state != null) {
            // The state passes the new value to its interstitial before orient() re-measures the
            // display and updates the page's max size.
            state.onOrientationPropertiesChanged();
		}

		orient();
	}

    private void playVideo(String videoUrl) {
        // Video is handed to an external viewer; failures are reported to the page under
        // "playVideo".
        openLinkExternally("playVideo", Uri.parse(videoUrl));
    }

	private void createCalendarEvent(String eventJSON) {
		// supportsCalendar() returns false, so this reports the disabled-feature error to the page
		// and returns.
		if (!supportsCalendar()) {
			mraidError("createCalendarEvent", "Calendar event creation feature is disabled.");
			return;
		}
	}

	private void storePicture(String url) {
		// supportsPicture() returns false, so this reports the disabled-feature error to the page
		// and returns.
		if (!supportsPicture()) {
			mraidError("storePicture", "Picture storage feature is disabled.");
			return;
		}
	}

	//
	// </editor-fold>
	////////////////////////


	/////////////////////////
	//
	// <editor-fold desc="State Method Implementations">
	//

	/*
	 * State methods are likewise virtual, with default no-op implementations from MRAIDNotLoaded
	 * and overrides as needed in the per-state classes.
	 */

	protected interface MRAIDState {
		/**
		 * Each state implements every operation; MRAIDNotLoaded supplies no-op defaults, and the
		 * subclasses override only what applies to them.
		 */
		void close();
		void expand(String expandURL);
		void resize();
        void setUseCustomClose(boolean shouldUseCustomClose);
		void openLink(String linkURL);
		void closeLink();
		/**
		 * The state name sent to the page by setState; wrapping and link states forward the name
		 * of the state they wrap.
		 */
		String mraidStateValue();
		Activity getHostActivity();
		Activity getLinkHostActivity();
        /**
         * Called by setState with the previous state; it installs the state as WebViewClient and,
         * on the first entry only, runs beginFromState.
         */
        void enterFromState(MRAIDState fromState);
        void onOrientationPropertiesChanged();
        void onPositionChanged();
        void showInterstitially(Activity activity, Object strongReference);
        void receiveJSString(String jsReturnValue);
        String executeJavaScript(String jsScriptLibrary, String jsExpressionToEvaluateForReturn);
        String htmlContent();
	}

	/**
	 * Always non-null after construction; it is replaced only through setState.
	 */
	private MRAIDState state;

    /**
     * Stands in for a state being left when entering an overlay state such as resize, expand or
     * link. It saves the visibility at wrap time, and when a close returns to it, it restores that
     * visibility and immediately swaps itself for the wrapped state. That state's begun flag is
     * already set, so re-entry only reinstalls it as WebViewClient and does not rebuild it.
     */
    protected class MRAIDNestedState extends MRAIDNotLoaded {
        private final MRAIDState nestedState;
        private final boolean nestedVisible;

        MRAIDNestedState(MRAIDState stateToNest) {
            nestedState = stateToNest;
            nestedVisible = visible;
        }

        @Override
        public String mraidStateValue() {
            return nestedState.mraidStateValue();
        }

        @Override
        public Activity getHostActivity() {
            return nestedState.getHostActivity();
        }

        @Override
        public void enterFromState(MRAIDState fromState) {
            // Restores visibility first, then hands over; the nested setState compares equal
            // names, so the page receives only the outer setState for the return.
            onVisibilityChange(nestedVisible);
            setState(nestedState);
        }
    }

    /**
     * Base for all states and also the WebViewClient: each state installs itself on entry, so page
     * callbacks always reach the current state.
     */
    protected class MRAIDNotLoaded extends WebViewClient implements MRAIDState {

        @Override
        public String mraidStateValue() {
            return "";
        }

        @Override
        public void expand(String urlString) {
            // no-op
        }

        @Override
        public void resize() {
            // no-op
        }

        @Override
        public void setUseCustomClose(boolean shouldUseCustomClose) {
            // no-op
        }

        @Override
        public void openLink(String urlString) {
            // no-op
        }

        @Override
        public void closeLink() {
            // no-op
        }

        @Override
        public Activity getHostActivity() {
            // The WebView was created with the parent Activity, so this cast holds for views built
            // with an Activity context.
            return  (Activity) webView.getContext();
        }

        @Override
        public Activity getLinkHostActivity() {
            // Only MRAIDLinkOpened returns an activity here.
            return  null;
        }

        @Override
        public void onOrientationPropertiesChanged() {
            // no-op
        }

        @Override
        public void onPositionChanged() {
            // no-op
        }

        @Override
        public void showInterstitially(Activity activity, Object strongReference) {
            // no-op
        }

        @Override
        public void receiveJSString(String jsReturnValue) {
            // no-op
        }

        @Override
        public String executeJavaScript(String jsScriptLibrary, String jsExpressionToEvaluateForReturn) {
            // no-op
            return null;
        }

        @Override
        public String htmlContent() {
            return null;
        }

        /**
         * Ensures beginFromState runs once per state instance even though enterFromState runs
         * again each time a nested state restores it.
         */
        private boolean begun = false;
        @Override
        public void enterFromState(MRAIDState fromState) {
            webView.setWebViewClient(this);
            if (!begun) {
                begun = true;
                beginFromState(fromState);
            }
        }

        protected void beginFromState(MRAIDState fromState) {
            // no-op
        }

        /**
         * The state to switch to on close; the base returns itself, so closing re-enters the same
         * state, which only reinstalls its client.
         */
        protected MRAIDState closeState() {
            return this;
        }

        /**
         * Gate checked by close(); subclasses consult the delegate or refuse outright.
         */
        protected boolean willClose() {
            return true;
        }

        /**
         * Overrides add teardown before or after calling this, which performs the actual state
         * switch.
         */
        protected void doClose() {
            setState(closeState());
        }

        @Override
        public void close() {
            if (willClose()) {
                doClose();
            }
        }

        protected final void runInUI(Runnable r) {
            // runOnUiThread runs the task at once when already on the UI thread, while postToUI
            // always queues it on uiHandler.
            getActivity().runOnUiThread(r);
        }

        protected final void postToUI(Runnable r) {
            uiHandler.post(r);
        }

        // This is the selector called by the JavaScript bridge when the JS wishes to communicate
        // things back (either to other JS calls or up to the application itself).
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            Uri url = request.getUrl();
            if (url.getScheme().equals("mraid")) {
                final String cmd = url.getHost();
                final List<String> params = url.getPathSegments();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processMraidCommand(cmd, params);
                    }
                });

                return true;
            }

            return false;
        }

        /**
         * Any request whose URL ends in mraid.js, from any host, is answered with the bundled
         * script; other requests return null and load normally.
         */
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            String urlDescript = url.toString();
            WebResourceResponse response = null;
            if (urlDescript.endsWith("mraid.js")) {
                response = mraidJavaScript();
            }

            return response;
        }
    }

	//
	// </editor-fold> end State Method Implementations
	/////////////////////////

	//
	// <editor-fold desc="MRAID Spec State Implementations">
	//

	/*
	*	MRAIDLoading - we are building a WebView, waiting for the backing HTML to finish loading to
	* 				process it and turn it into something usable.
	 */
	protected class MRAIDLoading extends MRAIDNotLoaded implements ContentLoadingTask.ContentLoadingListener {
		/**
		 * Consumed once: after switching to it the field is nulled, so a second page-finished
		 * event calls setState(null), which is ignored.
		 */
		private MRAIDState successState;
		private final String url;
        private ContentLoadingTask contentTask;
		/**
		 * Set on the first main-frame error so later finished or error events cannot produce a
		 * second onLoadFailed, or an onLoaded after a failure.
		 */
		private boolean errorLoading = false;

		MRAIDLoading(String contentURL, MRAIDState stateOnLoad) {
			url = contentURL;
			successState = stateOnLoad;
		}

		@Override
		protected void beginFromState(MRAIDState fromState) {
			// Stops the previous page and resets tracing and mraidLoaded, so commands wait for the
			// new page's mraid.js.
			webView.stopLoading();
			numTraces = 0;		/* restart trace numbering for the new page. */
			mraidLoaded = false;
			innerHTML = "";

			// Download the content on a background thread; loadComplete() receives the result.
            contentTask = new ContentLoadingTask(url, userAgent, this);
            (new Thread(contentTask)).start();
        }

        @Override
		protected MRAIDState closeState() {
			return new MRAIDNotLoaded();
		}

        @Override
        protected void doClose() {
            // The download is cancelled and dropped before switching states.
            if (contentTask != null) {
                contentTask.cancel();
                contentTask = null;
            }
            super.doClose();
        }

        protected void onLoadFailed(int errorCode, String description, String failedURL) {
            getDelegate().onLoadFailed(MRAIDWebView.this, errorCode, description, failedURL);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

			// If we are already in a process of dealing with errors, swallow this event.
			if (errorLoading) {
				return;
			}

			// The state switch comes first so the state no longer reports "loading" when
			// mraidSdkReady checks it. If mraid.js has not yet sent "loaded", sdkReady is sent
			// later by that command. Exceptions are logged so a failing delegate cannot break the
			// UI handler.
			postToUI(new Runnable() {
				@Override
				public void run() {
					try {
						setState(successState);
						successState = null;
						mraidSdkReady();
						getDelegate().onLoaded(MRAIDWebView.this);
					} catch (Exception e) {
						Log.w(MRAIDLoading.class.getSimpleName(), "Error processing page finished event: " +
								e.getClass().getSimpleName() + " " + e.getMessage());
					}
				}
			});
        }

		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

			// If we are already in a process of dealing with errors, or a sub-resource failed, swallow this event.
			if (errorLoading || !request.isForMainFrame()) {
				return;
			}

			errorLoading = true;

			final int errorCode = error.getErrorCode();
			final String description = error.getDescription().toString();
			final String failedURL = request.getUrl().toString();
			runInUI(new Runnable() {
				@Override
				public void run() {
					try {
						onLoadFailed(errorCode, description, failedURL);
					} catch (Exception e) {
						Log.w(MRAIDLoading.class.getSimpleName(), "Error processing page error: " +
								e.getClass().getSimpleName() + " " + e.getMessage());
					}
				}
			});
        }

		@Override
		public void loadComplete(final String pageContent, final String errorMessage) {
			// Called from the download thread, so the result is posted to the UI handler before
			// touching the WebView.
			postToUI(new Runnable() {
				@Override
				public void run() {
					// Missing content is checked before the error message, so empty content
					// reports 999 even when a message was also given.
					if (pageContent == null || pageContent.isEmpty()) {
						onLoadFailed(999, "Ad html could not be loaded", url);
					} else if (errorMessage != null) {
						onLoadFailed(998, errorMessage, url);
					} else {
						// Derive the base URL from the ad URL, cut at the first path separator after the host.
						String baseURL = url;
						if (baseURL != null) {
							int pos = baseURL.indexOf("://");
							if (pos == -1) {
								// no scheme: keep everything before the first slash
								pos = baseURL.indexOf("/");
								if (pos == -1) {
									baseURL = "";
								} else {
									baseURL = baseURL.substring(0, pos);
								}
							} else {
								pos = baseURL.indexOf("/", pos + 3);
								if (pos > -1) {
									baseURL = baseURL.substring(0, pos);
								}
							}
						}

						// Now that we have the pre-screened HTML content, trigger a load to get it set up in the web engine.
						webView.loadDataWithBaseURL(baseURL, pageContent, "text/html", "UTF-8", null);
					}
				}
			});
		}

        @Override
        public String mraidStateValue() {
            return "loading";
        }
	}

	/*
	*	MRAIDDefault - Most consumer APIs should land here.
	* 			At this point, our internal state is correctly set up to be able to
	 * 			correctly inform the creative content.
	 */
	protected class MRAIDDefault extends MRAIDResizable {

        @Override
        public void enterFromState(MRAIDState fromState) {
            // Runs on every entry, including returns from overlay states, so the page is told to
            // restore its default position each time.
            super.enterFromState(fromState);
            onPositionChanged();
        }

		@Override
		public void resize() {
			// willResize reports its own errors to the page, so this only switches state when both
			// checks pass.
			if (willResize()) {
				setState(new MRAIDResized());
			}
		}

        @Override
        protected boolean willClose() {
			// A refused close leaves the ad in the default state and sends nothing to the page.
			return getDelegate().willClose(MRAIDWebView.this);
        }

        @Override
        protected void doClose() {
            // The inherited switch moves to MRAIDHidden before the app is told the ad closed.
            super.doClose();
            getDelegate().onClosed(MRAIDWebView.this);
        }

        @Override
        public void onPositionChanged() {
            mraidSetDefaultPosition();
        }

        @Override
        public void showInterstitially(Activity activityForInterstitialDisplay, Object strongReference) {
            setState(new MRAIDDefaultInterstitial(activityForInterstitialDisplay, strongReference));
        }

        @Override
        public String mraidStateValue() {
            return "default";
        }
    }

	/*
    *	MRAIDDefaultInterstitial - Used when being shown through showInterstitially().
     */
    protected class MRAIDDefaultInterstitial extends MRAIDDefault {

        private final Activity hostActivity;
        private WeakReference<Interstitial> _interstitial;
        private Interstitial interstitial()
        {
            return _interstitial.get();
        }

        /**
         * Keeps the caller's object reachable while the interstitial is showing; released in
         * doClose.
         */
        private Object strongReference;

        MRAIDDefaultInterstitial(Activity activityForInterstitialDisplay, Object strongReference) {
            hostActivity = activityForInterstitialDisplay;
            this.strongReference = strongReference;
        }

        @Override
        public void beginFromState(MRAIDState fromState) {

            // Generate an interstitial on our own behalf.
            Interstitial.Delegate interstitialDelegate = new Interstitial.Delegate() {
                @Override
                public void onVisibilityChange(boolean isVisible) {
                    MRAIDWebView.this.onVisibilityChange(isVisible);
                }

                @Override
                public void onConfigurationChanged(Configuration config) {
                    // Re-measures the display so the page's max size follows rotations of the
                    // interstitial.
                    orient();
                }

                @Override
                public void close() {
                    // Route the interstitial's close request through this state's inherited close handling.
                    MRAIDDefaultInterstitial.super.close();
                }
            };

            // The whole MRAIDWebView, not just its WebView, is placed in the interstitial.
            Interstitial interstitialController = new Interstitial(MRAIDWebView.this, hostActivity, interstitialDelegate, interstitialDelegate);
            _interstitial = new WeakReference<>(interstitialController);
            interstitial().usesCloseIcon = !useCustomClose;
            // Applies the current orientation before showing, so the interstitial opens in the
            // requested orientation.
            onOrientationPropertiesChanged();
            interstitial().show();
        }

        @Override
        public void close() {
            // Closing is handed to the interstitial; the inherited willClose and doClose path runs
            // when its delegate's close() is invoked.
            interstitial().close();
        }

        @Override
        protected void doClose() {
            // Releases the caller's object and dismisses the interstitial, then MRAIDDefault's
            // doClose moves to hidden and notifies onClosed.
            strongReference = null;
            interstitial().doClose();
            super.doClose();
        }

        @Override
        public void setUseCustomClose(boolean shouldUseCustomClose) {
            interstitial().setUsesCloseIcon(!shouldUseCustomClose);
        }

        @Override
        public void onOrientationPropertiesChanged() {
            interstitial().setOrientation(orientation);
        }

        @Override
        public Activity getHostActivity() {
            return interstitial().getActivity();
        }

        /**
         * Expand, resize and a nested interstitial are not available while shown as an
         * interstitial.
         */
        @Override
        public void expand(String urlString) {
            // no-op
        }

        @Override
        public void resize() {
            // no-op
        }

        @Override
        public void showInterstitially(Activity activityForInterstitialDisplay, Object object) {
            // no-op
        }
    }

	/*
    *	MRAIDResizable - Base for states from which the ad can be expanded or resized.
     */
    protected class MRAIDResizable extends MRAIDLoaded {
    	protected boolean willResize()
		{
			// Both failures are reported to the page here, for example "resizeProperties have not
			// been set." while resizeAdRect is still the zero sentinel.
			if (resizeAdRect.equals(zeroRect)) {
				mraidError("resize", "resizeProperties have not been set.");
				return false;
			}

			if (!(getDelegate().willResize(MRAIDWebView.this, resizeAdRect))) {
				mraidError("resize", "App disallows resize at this time.");
				return false;
			}

			return true;
		}


		@Override
		public void expand(String urlString) {
			// A refused expand reports an error to the page. An empty or null URL moves this
			// WebView into an interstitial; otherwise a second view loads the URL.
			if (!(getDelegate().willExpand(MRAIDWebView.this, urlString)))  {
				mraidError("expand", "App disallows expand at this time.");
				return;
			}

			if (urlString == null || urlString.isEmpty())
				setState(new MRAIDExpanded());
			else
                setState(new MRAIDTwoPartExpandedParent(urlString));
		}

	}


    /*
     *	MRAIDHidden - This state signals that we have gone through an entire lifecycle
          of being active within the application, and have given up control of the
     * 		application or have had the application give up control of us.
     */
    protected class MRAIDHidden extends MRAIDLoaded {
        @Override
        public String mraidStateValue() {
            return "hidden";
        }

		@Override
		protected MRAIDState closeState() {
			// Closing again re-enters this same state, so the delegate is not asked or notified a
			// second time.
			return this;
		}

		@Override
		public void openLink(String urlString) {
			// Calls to open within the Hidden state will have no effect.
			// This state is effectively the dead or disposition state of the MRAID spec.
		}
	}

	/*
    *	MRAIDLoaded - Base state for content whose page has finished loading.
     */
    protected class MRAIDLoaded extends MRAIDNotLoaded {
		/**
		 * 3,000,000,000 ns is three seconds; executeJavaScript gives up and returns null after
		 * this long.
		 */
		private static final long jsTimeout = 3000000000L;	// three seconds in nanoseconds.

        private String jsString;
        private boolean waitingForJs = false;

        @Override
		protected MRAIDState closeState() {
			return new MRAIDHidden();
		}

		public void openLink(String urlString) {
			Uri url = Uri.parse(urlString);
			String scheme = url.getScheme();

			if (getDelegate().willBeginAction(MRAIDWebView.this, urlString)) {
				if ("sms".equals(scheme)) {
					if (supportsSMSText()) {
						openLinkExternally("open",url);
					} else {
						mraidError("open", "SMS text feature is disabled.");
					}
				} else if ("tel".equals(scheme)) {
					if (supportsTelephone()) {
						openLinkExternally("open",url);
					} else {
						mraidError("open", "Telephone feature is disabled.");
					}
				} else {
					boolean specialHandling = !(("http".equals(scheme) || "https".equals(scheme))) || actionInBrowser;
					if (specialHandling) {
						openLinkExternally("open", url);
					} else {
						setState(new MRAIDLinkOpened(urlString));
					}
				}
			}
        }

        @Override
        public String htmlContent() {
            return innerHTML;
        }

        @Override
        public synchronized void receiveJSString(String jsReturnValue) {
            // Called from the JavaScript bridge with the result of executeJavaScript().
            jsString = jsReturnValue;
            // Runs on the bridge thread; the monitor is free only while executeJavaScript is
            // inside wait(), which releases it.
            waitingForJs = false;
            notifyAll();
        }

        @Override
        public synchronized String executeJavaScript(String jsScriptLibrary, String jsExpressionToEvaluateForReturn) {
            // Blocks the calling thread until the page replies or the timeout passes; both
            // arguments may be null.
            long startTime = System.nanoTime();

            // Protect against null arguments.
            if (jsScriptLibrary == null) {
                jsScriptLibrary = "";
            } else {
                // The newline ends the library's last statement before the return call is
                // appended.
                jsScriptLibrary += "\n";
            }

            if (jsExpressionToEvaluateForReturn == null) {
                jsExpressionToEvaluateForReturn = "";
            }

            // The result is passed back through the JavaScript bridge.
            String jsToExecute = jsScriptLibrary + "\nwindow.SASIA_MRAID.receiveJSString(" + jsExpressionToEvaluateForReturn + ")";
            // A JavaScript exception returns the string "ERROR" instead of leaving the caller
            // waiting for the timeout.
            String fullJS = "try { " + jsToExecute + " } catch(sasiaJsError) { window.SASIA_MRAID.receiveJSString(\"ERROR\") }";

            Log.d("MRAIDWebView", "JS to execute: " + fullJS);

            // Both are reset before injecting the script; the reply cannot be processed until
            // wait() releases the monitor, so it cannot be lost.
            waitingForJs = true;
            jsString = null;
            webView.loadUrl("javascript:" + fullJS);
            while (waitingForJs) {
                if ((System.nanoTime() - startTime) > jsTimeout) {
                    Log.d("MRAIDWebView", "Timeout waiting for JS execution.");
                    webView.stopLoading();
                    waitingForJs = false;
                } else {
                    try {
                        // Waits for the remaining time in milliseconds; for example after 1 s
                        // elapsed this is 1 + 2000 = 2001 ms. The added 1 keeps the argument above
                        // zero, since wait(0) would wait with no limit.
                        wait(1 + (jsTimeout - (System.nanoTime() - startTime)) / 1000000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait and returns whatever reply arrived, which is
                        // null if none did.
                        waitingForJs = false;
                    }
                }
            }

            return jsString;
        }

        /**
         * Always returns true, so the ad page never navigates inside its own WebView; each
         * non-mraid navigation goes through openLink.
         */
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // In-ad MRAID requests will be processed by our method in MRAIDNotLoaded.  Otherwise,
            // the URL is opened as a link.
            if (super.shouldOverrideUrlLoading(view, request)) {
                return true;
            }
            openLink(request.getUrl().toString());
            return true;
        }

        protected MRAIDLoaded() {
		}
	}

	/* MRAIDLinkOpened - This state represents an interstitial web browser.
		When in this state, other state requests are ignored.
	 */
	protected class MRAIDLinkOpened extends MRAIDNotLoaded {
		private MRAIDState formerState;
		private WeakReference<InterstitialWebBrowser> _browser;
		private final String url;

		private InterstitialWebBrowser browser() {
			return _browser.get();
		}

        MRAIDLinkOpened(String urlString) {
            url = urlString;
        }

        @Override
        public String mraidStateValue() {
            // Forwards the wrapped state's name so the page sees no state change while the browser
            // is open.
            return formerState.mraidStateValue();
        }

        @Override
        protected void beginFromState(MRAIDState fromState) {
            // The visibility is captured before it is cleared below, so returning restores the
            // pre-browser value.
            formerState = new MRAIDNestedState(fromState);

			InterstitialWebBrowser browser = new InterstitialWebBrowser();
			_browser = new WeakReference<>(browser);

			// The page is told it is not viewable while the browser covers it.
			onVisibilityChange(false);
			InterstitialWebBrowser.Delegate browserDelegate = new InterstitialWebBrowser.Delegate() {
                @Override
                public void  onClose() {
                    // The browser's close callback goes straight to doClose, skipping willClose,
                    // which always refuses in this state.
                    doClose();
                }
            };

            // The browser opens on the previous state's host activity, which is an interstitial's
            // activity when the link came from an expanded ad.
            browser().show(fromState.getHostActivity(), url, browserDelegate);
        }

        @Override
        protected MRAIDState closeState() {
            return formerState;
        }

        @Override
		protected void doClose() {
            // Returns to the wrapped state first, then tells the app the action finished.
            super.doClose();
			getDelegate().onActionFinished(MRAIDWebView.this);
        }

        @Override
        protected boolean willClose() {
			// Closing is driven by the browser's own close callback, which calls doClose() directly.
			return false;
		}

		@Override
		public void closeLink() {
			// The browser's close callback then runs doClose and leaves this state.
			browser().close();
		}

		@Override
		public Activity getHostActivity() {
			return formerState.getHostActivity();
		}

		@Override
		public Activity getLinkHostActivity() {
			return browser().getActivity();
		}
	}

    /*
    *	MRAIDResized - This state represents a resized ad.
    */
	protected class MRAIDResized extends MRAIDResizable {
		private MRAIDState formerState;
		private RelativeLayout resizeView;
		private RelativeLayout topResizeView;
		private ImageView closeView;

		@Override
		protected MRAIDState closeState() {
			return formerState;
		}

		@Override
		public String mraidStateValue() {
			return "resized";
		}

		protected MRAIDResized() {
		}

		@Override
        protected void beginFromState(MRAIDState fromState) {
			// The WebView leaves its container for a container sized and offset by resizeLayout.
			// It is topped by the close area and wrapped in a full-screen layout added to the
			// display helper's top view.
			formerState = new MRAIDNestedState(fromState);
			removeWebViewFromParent();
			Activity hostActivity = fromState.getHostActivity();
			closeView = new ImageView(hostActivity);
			closeView.setScaleType(ImageView.ScaleType.FIT_XY);
			closeView.setLayoutParams(resizeCloseLayout);
			// The close area has no image; it is a transparent, clickable region over the ad.
			closeView.setImageDrawable(null);
			closeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the inherited close path, whose willClose is true, so a tap always ends
					// the resize.
					close();
				}
			});
			resizeView = new RelativeLayout(hostActivity);
			resizeView.setLayoutParams(resizeLayout);
			resizeView.addView(webView);
			resizeView.addView(closeView);
            topResizeView = new RelativeLayout(hostActivity);
            topResizeView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            topResizeView.addView(resizeView);

            displayHelper.topView().addView(topResizeView);

			webView.zoomOut();
		}

		@Override
		protected void doClose() {
			// The WebView is returned and the overlay removed before the state switch; the page
			// then receives setState('default') as the nested state resolves.
			returnWebViewToContainer(true);
			displayHelper.topView().removeView(topResizeView);
            super.doClose();
			getDelegate().onResizeFinished(MRAIDWebView.this);
        }

		@Override
		public void resize() {
			if (willResize()){
				// Resizing while already resized reapplies the latest layouts in place. The state
				// name does not change, so setState would send nothing, and the page is told
				// explicitly.
				resizeView.setLayoutParams(resizeLayout);
				closeView.setLayoutParams(resizeCloseLayout);
				webView.zoomOut();
				mraidSetState();
			}
		}
	}

	/* MRAIDExpandedBase - Shared behavior across one- and two-part expansions.
	 */
	protected class MRAIDExpandedBase extends MRAIDLoaded {

		/**
		 * Fills the parent when expanding to full screen; otherwise uses expandSize converted from
		 * dips to pixels.
		 */
		protected RelativeLayout.LayoutParams expansionLayout() {
			RelativeLayout.LayoutParams layout;

			if (expandFullScreen) {
				layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			} else {
				layout = new RelativeLayout.LayoutParams(displayHelper.dipsToPixels(expandSize.width), displayHelper.dipsToPixels(expandSize.height));
			}

			return layout;
		}

		@Override
		public void resize() {
			// Expanded ads reject resize with an error to the page.
			mraidError("resize", "Ad is currently expanded.");
		}

        @Override
        public String mraidStateValue() {
            return "expanded";
        }
	}

    /* MRAIDTwoPartExpandedParent - Wrapper for two-step expanded ad.  Handles creation and shutdown
        of the expanded content, and processes lifecycle events for said content.
     */
	protected class MRAIDTwoPartExpandedParent extends MRAIDExpandedBase {
		private MRAIDState formerState;
		private final String url;
		private MRAIDWebView childMraidView;
		/**
		 * Translates events from the child view into events about this view for the app's
		 * delegate.
		 */
		private final Delegate childDelegate = new ExpandedChildDelegate();


		@Override
		protected MRAIDState closeState() {
			return formerState;
		}

		MRAIDTwoPartExpandedParent(String expandURL) {
			url = expandURL;
		}

		/**
		 * The parent keeps its own WebView in place and builds a second MRAIDWebView on the same
		 * activity. That view inherits the expand size, the custom-close setting and the link
		 * behaviour, and starts not visible.
		 */
		public void beginFromState(MRAIDState fromState) {
			formerState = new MRAIDNestedState(fromState);

			// Create an MRAID view for our use in displaying the second part.  Pass in a delegate implementation to
			// catch any MRAID calls from the child view.
            childMraidView = new MRAIDWebView(fromState.getHostActivity(), childDelegate);
			childMraidView.setLayoutParams(expansionLayout());

			// If there are any parent state-driven values that are to be set prior to loading the child
			// expansion, set them now.
			childMraidView.setExpandProperties(expandSize);
			childMraidView.setUseCustomClose(useCustomClose);
			childMraidView.actionInBrowser = actionInBrowser;

			// The child view starts out not visible.
			childMraidView.visible = false;

			// The child loads the URL and, once loaded, shows itself in an interstitial through
			// MRAIDTwoPartExpandedChild.
			childMraidView.loadChildExpansion(url, fromState.getHostActivity());
        }

		protected void doClose() {
			// The child view is closed before this state returns to the wrapped state.
			childMraidView.close();
			super.doClose();
        }

		@Override
		public Activity getHostActivity() {
			// Reports the child's activity, which is its interstitial's once the child has loaded.
			return childMraidView.getActivity();
		}

		class ExpandedChildDelegate extends BenignDelegate
        {
            @Override
            public void onLoadFailed(MRAIDWebView webView, int errorCode, String description, String failedURL) {
                // close() here is the enclosing parent state's close, since the delegate classes
                // declare none, so a failed child load collapses the expansion.
                close();
            }

            @Override
            public boolean willBeginAction(MRAIDWebView webView, String url) {
                return getDelegate().willBeginAction(MRAIDWebView.this, url);
            }

            @Override
            public void onActionFinished(MRAIDWebView webView) {
                getDelegate().onActionFinished(MRAIDWebView.this);
            }

            @Override
            public void onClosed(MRAIDWebView webView) {
                // The child closing ends the parent's expansion, and the app hears
                // onExpandFinished about the parent view.
                close();
                getDelegate().onExpandFinished(MRAIDWebView.this);
            }
        }
    }

	/* MRAIDExpanded - Wrapper for one-step expanded ad.  Moves this view's WebView into an interstitial.
	 */
	protected class MRAIDExpanded extends MRAIDExpandedBase {
		private MRAIDState formerState;
		private WeakReference<Interstitial> _interstitial;
		private Interstitial interstitial()
		{
			return _interstitial.get();
		}

		protected MRAIDExpanded() {
		}

		@Override
		protected MRAIDState closeState() {
			return formerState;
		}

		@Override
		public void beginFromState(MRAIDState fromState) {
			formerState = new MRAIDNestedState(fromState);

			// Construct an expanded view based on what we were sourced from.  Do this by pulling our own
			// webView from the container and placing it in the controlling expanded container.
			removeWebViewFromParent();
			// The WebView takes the expansion layout before it is handed to the interstitial.
			webView.setLayoutParams(expansionLayout());
			Interstitial.Delegate interstitialDelegate = new Interstitial.Delegate() {
				@Override
				public void onVisibilityChange(boolean isVisible) {
					// Visibility changes are forwarded only while the WebView is out of its
					// container, so late events after doClose has returned it are ignored.
					if (!isWebViewInContainer()) {
						MRAIDWebView.this.onVisibilityChange(isVisible);
					}
				}

				@Override
				public void onConfigurationChanged(Configuration config) {
					orient();
				}

				@Override
				public void close() {
					// Route the interstitial's close request through this state's inherited close handling.
					MRAIDExpanded.super.close();
				}
			};
			// Unlike the other interstitial states, only the WebView moves into the interstitial;
			// this layout stays where it is.
			Interstitial interstitialController = new Interstitial(webView, fromState.getHostActivity(), interstitialDelegate, interstitialDelegate);
			_interstitial = new WeakReference<>(interstitialController);
            interstitial().usesCloseIcon = !useCustomClose;
            onOrientationPropertiesChanged();
            interstitial().show();
        }

		@Override
		protected void doClose() {
			// The WebView is returned to this container before the interstitial is dismissed, then
			// the state switches back and the app is told expansion finished.
			returnWebViewToContainer(true);
			interstitial().doClose();
			super.doClose();
			getDelegate().onExpandFinished(MRAIDWebView.this);
		}

		@Override
		public void close() {
			interstitial().close();
		}

		@Override
		public void setUseCustomClose(boolean shouldUseCustomClose) {
            interstitial().setUsesCloseIcon(!shouldUseCustomClose);
        }

		@Override
		public void onOrientationPropertiesChanged() {
            interstitial().setOrientation(orientation);
		}

		@Override
		public Activity getHostActivity() {
			return interstitial().getActivity();
		}
	}

	/* MRAIDTwoPartExpandedChild - Wrapper for two-step expanded content.  Handles creation and shutdown
		of the expanded content, and processes lifecycle events.
	 */
	protected class MRAIDTwoPartExpandedChild extends MRAIDExpandedBase {
		private final Activity hostActivity;
        private WeakReference<Interstitial> _interstitial;
        private Interstitial interstitial() {
            return _interstitial.get();
        }

        MRAIDTwoPartExpandedChild(Activity hostActivity) {
			this.hostActivity = hostActivity;
        }

		@Override
        protected void beginFromState(MRAIDState fromState) {
			Interstitial.Delegate interstitialDelegate = new Interstitial.Delegate() {
				@Override
				public void onVisibilityChange(boolean isVisible) {
					MRAIDWebView.this.onVisibilityChange(isVisible);
				}

				@Override
				public void onConfigurationChanged(Configuration config) {
					orient();
				}

				@Override
				public void close() {
					// Route the interstitial's close request through this state's inherited close handling.
					MRAIDTwoPartExpandedChild.super.close();
				}
			};

			// The child MRAIDWebView as a whole goes into the interstitial, shown on the activity
			// of the loading state it came from.
			Interstitial interstitialController = new Interstitial(MRAIDWebView.this, fromState.getHostActivity(), interstitialDelegate, interstitialDelegate);
			_interstitial = new WeakReference<>(interstitialController);
            interstitial().usesCloseIcon = !useCustomClose;
            onOrientationPropertiesChanged();
			interstitial().show();
		}

		@Override
        protected void doClose() {
            // After dismissal the state becomes hidden, and onClosed reaches the parent's
            // ExpandedChildDelegate, which closes the parent's expansion.
            interstitial().doClose();
			super.doClose();
            getDelegate().onClosed(MRAIDWebView.this);
        }

        @Override
		public void close() {
            interstitial().close();
        }

        @Override
		public void setUseCustomClose(boolean shouldUseCustomClose) {
            interstitial().setUsesCloseIcon(!shouldUseCustomClose);
        }

		@Override
		public void onOrientationPropertiesChanged() {
            interstitial().setOrientation(orientation);
		}

		@Override
		public Activity getHostActivity() {
            return interstitial().getActivity();
		}
	}

	//
	// </editor-fold> end MRAID State Implementations
	/////////////////////////

	////////////////////////////////
	//
	// <editor-fold desc="MRAID Spec Implementation">
	//

	/////////////////////////
	//
	// <editor-fold desc="Size Class and Utility Methods">
	//

	private class Size
	{
		public int width;
		public int height;

		Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/**
		 * An overload rather than an override of Object.equals; it compares width and height only
		 * and is used when checking for full-screen expansion.
		 */
		boolean equals(Size rhs) {
			return (width == rhs.width && height == rhs.height);
		}
	}

    /**
     * Any failure, such as a non-numeric value, null or an overflowing number, yields the default;
     * for example "320" gives 320 and "auto" gives the default.
     */
    private int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			// noop.
		}

		return defaultValue;
	}

	//
	// </editor-fold> end Size and Utility Methods
	/////////////////////////

    /////////////////////////
    //
    // <editor-fold desc="Supported Features">
    //

    private boolean supportsCalendar() {
        // Reported to the page as false in sdkReady and checked by createCalendarEvent.
        return false;
    }

    private boolean supportsPicture() {
        return false;
    }

	//
	// </editor-fold> end Supported Features
	/////////////////////////

	/////////////////////////
	//
	// <editor-fold desc="MRAID Ready Notification">
	//

	/*
	 * Called once mraid.js reports that it has loaded, and again when the page has finished loading.
	 */
	protected void mraidSdkReady() {

		// Needs both mraid.js to have reported "loaded" and the page to be past loading; it is
		// called from both events, so the later one actually sends.
		if (!mraidLoaded || state == null || state.mraidStateValue().equals("loading")) {
            return;
		}

        // Resetting the cached app and ad rectangles makes position() treat them as changed, so
        // the page receives fresh setMaxSize and setPosition calls just before sdkReady.
        adRect = zeroRect;
        appRect = zeroRect;
        position();

        String isViewable = visible ? "true" : "false";
		// For example, a phone in default state with the default flags sends
		// sdkReady(false,false,'default',true,true,true,false,false).
		String cmd = "sdkReady(" + useCustomClose + "," + isInterstitial + ",'" +
                (state == null ? "null-state" : state.mraidStateValue()) + "'," + isViewable + "," +
                (supportsSMSText() ? "true" : "false") + "," + (supportsTelephone() ? "true" : "false") + "," +
                (supportsPicture() ? "true" : "false") + "," + (supportsCalendar() ? "true" : "false") + ")";
		mraidExecute(cmd);
	}

	//
	// </editor-fold> end MRAID Ready Notification
	/////////////////////////


	/////////////////////////
	//
	// <editor-fold desc="Other internal Javascript-related Methods">
	//

    protected void mraidExecute(String cmd) {
		mraidExecute(cmd, true);
	}

    /**
     * Commands are dropped until mraid.js has loaded. Each one is wrapped as a bridge call; for
     * example setIsViewable(true) is run as javascript:window.mraidBridge.setIsViewable(true);.
     */
    protected void mraidExecute(String cmd, boolean showActivity) {
		if (!mraidLoaded) {
			return;
		}

		cmd = "window.mraidBridge." + cmd + ";";

		if (showActivity) {
			mraidSdkTrace("Called " + cmd);
		}

		webView.loadUrl("javascript:" + cmd);
	}

	protected void mraidSdkDone() {
		// Sent after each processed command, without tracing, so the trace log is not doubled.
		mraidExecute("sdkExecutionDone()", false);
	}

	protected void mraidSetVisibility() {
		mraidExecute("setIsViewable(" + (visible ? "true" : "false") + ")");
	}

	protected void mraidOrient() {
		// The app area's width and height come first, then the screen's.
		String cmd = "setMaxSize(" + appRect.width() + "," + appRect.height() + "," + screenRect.width() + "," + screenRect.height() + ")";
		mraidExecute(cmd);
	}

	protected void mraidSetPosition() {
		// Sends left, top, width and height of the last measured ad rectangle.
		String cmd = "setPosition(" + adRect.left + "," + adRect.top + "," + adRect.width() + "," + adRect.height() + ")";
		mraidExecute(cmd);
    }

    protected void mraidSetDefaultPosition() {
		mraidExecute("setDefaultPosition()");
	}

	protected void mraidSetState() {

		if (state != null) {
			mraidExecute("setState('" + state.mraidStateValue() + "')");
		}

	}

    public void mraidError(String context, String message) {
		// Sent as error('context','message') to the page.
		mraidExecute("error('" + context + "','" + message + "')");
	}

	public void mraidSetTracing() {
		mraidExecute("setTracing(" + (mraidTracing ? "true" : "false") + ")");
	}

	//
	// </editor-fold>
	////////////////////////

	////////////////////////////////
	//
	// <editor-fold desc="Debug Methods">
	//

    protected void mraidTrace(String source, String msg) {
        // The counter advances only while tracing is on; for example the third JS trace logs "3:
        // msg" under the tag MRAID-TRACE-JS.
        if (mraidTracing) {
            numTraces++;
            Log.d("MRAID-TRACE-" + source, numTraces + ": " + msg);
        }
    }

    protected void mraidJsTrace(String msg) {
        mraidTrace("JS", msg);
    }

    protected void mraidAdTrace(String msg) {
        mraidTrace("AD", msg);
    }

    protected void mraidSdkTrace(String msg) {
        mraidTrace("SDK", msg);
    }

	protected final void mraidSdkError(String msg){
		mraidSdkTrace("Error: " + msg);
	}

	//
	// </editor-fold>
	////////////////////////

	//
	// </editor-fold> end MRAID Spec Implementation
	////////////////////////////////

	////////////////////////
	//
	// <editor-fold desc="ViewTransition Methods">
	//

	private void orient() {
		// The page gets setMaxSize only when the screen or app rectangle has actually changed.
		Rect sr = displayHelper.screenRect();
		Rect ar = displayHelper.appRect();

        if (!sr.equals(screenRect) || !ar.equals(appRect)) {
            screenRect = sr;
            screenSize = new Size(screenRect.width(), screenRect.height());
            appRect = ar;

            mraidOrient();
        }

        // While expanding to full screen, the expand size keeps following the screen size, so a
        // rotation keeps the expansion full screen.
        if (expandFullScreen) {
            setExpandProperties(screenSize);
        }
	}

	private void position() {
        // The display is measured before the ad's own rectangle.
        orient();

        Rect vr = displayHelper.viewRect(webView);
        if (!vr.equals(adRect)) {
            adRect = vr;

            // A moved or resized ad sends setPosition and lets the state react; MRAIDDefault then
            // sends setDefaultPosition.
            mraidSetPosition();

            if (state != null) {
                state.onPositionChanged();
            }
        }
	}
	//
	// </editor-fold>
	//////////////////////

	////////////////////////////////
	//
	// <editor-fold desc="JavaScript Command Processing Methods">
	//

	protected void processMraidCommand(String cmd, List<String> paramList) {
		// Runs on the UI handler. Every branch tolerates missing parameters, and
		// setResizeProperties and setOrientationProperties are ignored unless they receive an
		// exact parameter count.
		int paramCount = paramList.size();

		if (cmd.equals("setExpandProperties")) {
			Size newExpandProperties = new Size(0, 0);
			// Missing or unparseable values keep the current ones; for example
			// setExpandProperties/300/abc changes only the width.
			newExpandProperties.width = paramCount < 1 ? expandSize.width : parseInt(paramList.get(0), expandSize.width);
			newExpandProperties.height = paramCount < 2 ? expandSize.height : parseInt(paramList.get(1), expandSize.height);
			boolean newUseCustomClose = paramCount < 3 ? useCustomClose : "true".equals(paramList.get(2));

			setExpandProperties(newExpandProperties);
			setUseCustomClose(newUseCustomClose);
		} else if (cmd.equals("expand")) {
			// A parameter of length 0 or 1 counts as no URL, which selects the one-part expand.
			String expandTo = paramCount < 1 || paramList.get(0).length() <= 1 ? "" : Uri.decode(paramList.get(0));
			expand(expandTo);
		} else if (cmd.equals("setResizeProperties")) {
			if (paramCount == 6) {
				Rect resizeProps = new Rect();
				resizeProps.left = parseInt(paramList.get(0), resizeAdRect.left);
				resizeProps.top = parseInt(paramList.get(1), resizeAdRect.top);
				// Width and height become right and bottom; for example 10, 20, 300, 250 gives
				// Rect(10, 20, 310, 270).
				resizeProps.right = resizeProps.left + parseInt(paramList.get(2), resizeAdRect.width());
				resizeProps.bottom = resizeProps.top + parseInt(paramList.get(3), resizeAdRect.height());

				setResizeProperties(resizeProps, paramList.get(4), paramList.get(5).equals("true"));
			}
		} else if (cmd.equals("resize")) {
			resize();
		} else if (cmd.equals("open")) {
			String webUrl = paramCount == 0 ? "" : Uri.decode(paramList.get(0));
			if (!webUrl.isEmpty()) {
				open(webUrl);
			}
		} else if (cmd.equals("close")) {
			close();
		} else if (cmd.equals("setOrientationProperties")) {
			if (paramCount == 2) {
				setOrientationProperties(paramList.get(0).equals("true"), paramList.get(1));
			}
		} else if (cmd.equals("useCustomClose")) {
			setUseCustomClose(paramCount < 1 ? false : "true".equals(paramList.get(0)));
		} else if (cmd.equals("playVideo")) {
			String videoUrl = paramCount == 0 ? "" : Uri.decode(paramList.get(0));
			if (!videoUrl.isEmpty()) {
				playVideo(videoUrl);
			}
		} else if (cmd.equals("storePicture")) {
			String url = paramCount == 0 ? "" : Uri.decode(paramList.get(0));
			if (!url.isEmpty()) {
				storePicture(url);
			}
		} else if (cmd.equals("createCalendarEvent")) {
			String eventJSON = paramCount == 0 ? "" : Uri.decode(paramList.get(0));
			if (!eventJSON.isEmpty()) {
				createCalendarEvent(eventJSON);
			}
        } else if (cmd.equals("trace")) {
            String traceMsg = paramCount == 0 ? "" : Uri.decode(paramList.get(0));
            mraidJsTrace(traceMsg);
        } else if (cmd.equals("traceAd")) {
            String traceMsg = paramCount == 0 ? "" : Uri.decode(paramList.get(0));
            mraidAdTrace(traceMsg);
        } else if (cmd.equals("loaded")) {
            mraidJsTrace("mraid.js loaded");
            // The flag is set first because mraidExecute drops everything while it is false,
            // including the tracing and ready calls that follow.
            mraidLoaded = true;
            mraidSetTracing();
            mraidSdkReady();
		} else {
			mraidSdkError("Received unrecognized command: " + cmd);
		}

		// The page is told processing finished after every command, including unrecognized ones.
		mraidSdkDone();
	}

    /////////////////////////////
	//
	// <editor-fold desc="Delegate Protocol">
	//

    public interface Delegate {
        /**
         * The will methods let the app veto an action, while the on methods only notify it after
         * the fact.
         */
        boolean willClose(MRAIDWebView webView);
        boolean willExpand(MRAIDWebView webView, String url);
        boolean willResize(MRAIDWebView webView, Rect newAdRect);
        boolean willBeginAction(MRAIDWebView webView, String url);
        void useCustomClose(MRAIDWebView webView, boolean shouldUseCustomClose);
        void onClosed(MRAIDWebView webView);
        void onExpandFinished(MRAIDWebView webView);
        void onResizeFinished(MRAIDWebView webView);
        void onActionFinished(MRAIDWebView webView);
        void onLoaded(MRAIDWebView webView);
        void onLoadFailed(MRAIDWebView webView, int errorCode, String description, String failedURL);
    }

    /**
     * Approves every request and ignores every notification; used when the app's delegate is gone
     * and as the base for ExpandedChildDelegate.
     */
    public class BenignDelegate implements Delegate {

        @Override
        public boolean willClose(MRAIDWebView webView) {
            return true;
        }

        @Override
        public boolean willExpand(MRAIDWebView webView, String url) {
            return true;
        }

        @Override
        public boolean willResize(MRAIDWebView webView, Rect newAdRect) {
            return true;
        }

        @Override
        public boolean willBeginAction(MRAIDWebView webView, String url) {
            return true;
        }

        @Override
        public void useCustomClose(MRAIDWebView webView, boolean shouldUseCustomClose) {
            // no-op
        }

        @Override
        public void onClosed(MRAIDWebView webView) {
            // no-op
        }

        @Override
        public void onExpandFinished(MRAIDWebView webView) {
            // no-op
        }

        @Override
        public void onResizeFinished(MRAIDWebView webView) {
            // no-op
        }

        @Override
        public void onActionFinished(MRAIDWebView webView) {
            // no-op
        }

        @Override
        public void onLoaded(MRAIDWebView webView) {
            // no-op
        }

        @Override
        public void onLoadFailed(MRAIDWebView webView, int errorCode, String description, String failedURL) {
            // no-op
        }
    }
	//
	// </editor-fold>
	/////////////////////////////

	////////////////////////////////
	//
	// <editor-fold desc="Internal Webview Methods For our Purposes">
	//
    protected class WatchableWebView extends WebView {
		WatchableWebView(Activity context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int width, int height, int previouswidth, int previousheight) {
			super.onSizeChanged(width, height, previouswidth, previousheight);
			// Any size change of the WebView re-runs position, so the page learns its new
			// rectangle.
			position();
		}
	}
	//
	// </editor-fold>
	////////////////////////////////


	/////////////////////
	//
	// <editor-fold desc="Utilities">
	//

    private void setResizeProperties(Rect offsetSizeProperties, String closeAreaPosition, boolean allowOffscreen) {
        // Cleared first, so a rejected call leaves resize refused instead of keeping older
        // properties.
        clearResizeProperties();
        position();

        // The requested offsets are relative to the ad's current position.
        int offsetX = adRect.left + offsetSizeProperties.left;
        int offsetY = adRect.top + offsetSizeProperties.top;
        int sizeWidth = offsetSizeProperties.width();
        int sizeHeight = offsetSizeProperties.height();

        Rect newRect = new Rect(offsetX, offsetY, offsetX + sizeWidth, offsetY + sizeHeight);
        if (!allowOffscreen) {
            if (sizeWidth > appRect.width() || sizeHeight > appRect.height()) {
                mraidError("setResizeProperties", "resizeProperties would make ad larger than the app area.");
                return;
            }

            // Shifts the rectangle back inside the app area; for example with an app area 360
            // wide, left 300 and width 100 gives right 400, so it moves by -40 to left 260.
            if (!appRect.contains(newRect)) {
                // newRect is partially off-rectangle.  Pull it onscreen.  Note that since
                // we already are checking to see if the rect is larger than the app area
                // (which is the only use case where modifications of the LHS position actually
                // have any negative effect), we are OK.
                offsetX = Math.max(newRect.left, appRect.left);
                offsetY = Math.max(newRect.top, appRect.top);

                int moveVector = appRect.right - newRect.right;
                if (moveVector < 0) offsetX += moveVector;

                moveVector = appRect.bottom - newRect.bottom;
                if (moveVector < 0) offsetY += moveVector;

                newRect = new Rect(offsetX, offsetY, offsetX + sizeWidth, offsetY + sizeHeight);
            }
        }

        int closeAreaSize = CLOSE_AREA_SIZE_DIPS;
        int closeAreaPixels = displayHelper.dipsToPixels(closeAreaSize);
        RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(closeAreaPixels, closeAreaPixels);

        // The close area defaults to the bottom-right corner of the resized rectangle.
        int closeAreaX = offsetX + sizeWidth - closeAreaSize;
        int centeredCloseAreaX = offsetX + (sizeWidth - closeAreaSize) / 2;
        int closeAreaY = offsetY + sizeHeight - closeAreaSize;
        int centeredCloseAreaY = offsetY + (sizeHeight - closeAreaSize) / 2;

        // "center" centers both ways; otherwise a suffix of left, center or right chooses the
        // column and a bottom prefix chooses the row. For example "bottom-left" puts the close
        // area at the left edge and the bottom.
        if (closeAreaPosition.equals("center")) {
            closeAreaX = centeredCloseAreaX;
            closeAreaY = centeredCloseAreaY;
            closeLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            if (closeAreaPosition.endsWith("left")) {
                closeAreaX = offsetX;
                closeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (closeAreaPosition.endsWith("center")) {
                closeAreaX = centeredCloseAreaX;
                closeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            if (closeAreaPosition.startsWith("bottom")) {
                closeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                closeAreaY = offsetY;
                closeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        }

        Rect closeRect = new Rect(closeAreaX, closeAreaY, closeAreaX + closeAreaSize, closeAreaY + closeAreaSize);

        // On either error the layouts are left untouched and resizeAdRect stays the sentinel, so a
        // following resize is refused.
        if (sizeWidth < closeAreaSize || sizeHeight < closeAreaSize) {
            mraidError("setResizeProperties", "resizeProperties would make ad smaller than close area.");
        } else if (!appRect.contains(closeRect)) {
            mraidError("setResizeProperties", "resizeProperties would position close area off screen.");
        } else {
            // Convert the ad rectangle from dips to pixels for the layout.
            resizeAdRect = newRect;
			// The ad rectangle is kept in its original units for willResize, while the layout uses
			// the pixel version.
			Rect viewRect = displayHelper.dipsToPixels(newRect);

            resizeLayout = new RelativeLayout.LayoutParams(viewRect.width(), viewRect.height());
            resizeLayout.leftMargin = viewRect.left;
            resizeLayout.topMargin = viewRect.top;

            resizeCloseLayout = closeLayout;
        }
    }

    private void setExpandProperties(Size size) {
        expandSize = size;
        // Expansion counts as full screen only when the size matches the current screen size
        // exactly.
        expandFullScreen = size.equals(screenSize);
    }

	//
	// </editor-fold>
	/////////////////////
}
