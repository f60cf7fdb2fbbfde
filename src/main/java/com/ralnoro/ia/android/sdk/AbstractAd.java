/*
 * Hosts an ad inside a full-size MRAIDWebView and relays the web view's events to an app-supplied
 * AdDelegate. load resets the load state and hands the URL built by AdRequest to the web view.
 * When the web view reports onLoaded, the inner delegate reads the "/FCID=" marker in the HTML to
 * tell a campaign from a default ad, stores the parsed fcid, runs the processAdHTML hook, and only
 * then calls onLoaded or onDefaultLoaded. Every other web view event is forwarded unchanged, and
 * the remaining public methods pass straight through to mraidView.
 */
package com.ralnoro.ia.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

public abstract class AbstractAd extends RelativeLayout {
    private final String TAG = "AbstractAd";
    protected MRAIDWebView mraidView;
    private AdMRAIDWebViewDelegate mraidViewDelegate;
    /**
     * Held weakly so the ad does not keep the app's delegate alive; getDelegate falls back to
     * benignDelegate once it is cleared or if it was never set.
     */
    protected WeakReference<AdDelegate> delegate = new WeakReference<>(null);
    /**
     * Fallback receiver for events when no app delegate is reachable, so forwarding never has to
     * test for null.
     */
    protected AdDelegate benignDelegate = new AdDelegate();
    private boolean loaded = false;
    private boolean defaultLoaded = false;
    /**
     * Null from each load call until that page's onLoaded arrives, then 0 for a default ad, -1
     * when the campaign id cannot be read, otherwise the parsed id.
     */
    private Integer fcid = null;

    protected void closeView() {
    }

    /**
     * Hook for subclasses, called with the loaded HTML after the flags and fcid are updated but
     * before the delegate hears about the load.
     */
    protected void processAdHTML(String html) {
    }

    protected void useCustomClose(boolean useCustomClose) {
    }

    public AbstractAd(Context context) {
        super(context);
        initView(context);
    }

    public AbstractAd(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public AbstractAd(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    /**
     * Runs from every constructor, so mraidView and its delegate exist before any public method
     * can be called on the ad.
     */
    private void initView(Context context) {
        Log.d(TAG, "Initializing AbstractAd");
        this.benignDelegate = new AdDelegate();
        this.mraidViewDelegate = new AdMRAIDWebViewDelegate();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.mraidView = new MRAIDWebView(context, this.mraidViewDelegate);
        addView(this.mraidView);
    }

    /**
     * Returns the live app delegate, or benignDelegate when the weak reference is empty.
     */
    public AdDelegate getDelegate() {
        AdDelegate adDelegate = this.delegate.get();
        return adDelegate == null ? this.benignDelegate : adDelegate;
    }

    public void setDelegate(AdDelegate adDelegate) {
        this.delegate = new WeakReference<>(adDelegate);
    }

    public Activity getParentActivity() {
        return this.mraidView.getActivity();
    }

    public void onVisibilityChange(boolean visible) {
        this.mraidView.onVisibilityChange(visible);
    }

    public WebView getWebView() {
        return this.mraidView.webView;
    }

    public void setScale(int scale) {
        this.mraidView.webView.setInitialScale(scale);
    }

    public String executeJavaScript(String jsScriptLibrary, String jsExpressionToEvaluateForReturn) {
        return this.mraidView.executeJavaScript(jsScriptLibrary, jsExpressionToEvaluateForReturn);
    }

    public Integer fcid() {
        return this.fcid;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isDefaultLoaded() {
        return this.defaultLoaded;
    }

    /**
     * Clears the previous result first so isLoaded, isDefaultLoaded and fcid report nothing until
     * the web view's onLoaded arrives for this request.
     */
    public void load(AdRequest adRequest) {
        this.defaultLoaded = false;
        this.loaded = false;
        this.fcid = null;
        this.mraidView.load(adRequest.toString());
    }

    public void close() {
        this.mraidView.close();
    }

    public boolean isActionInBrowser() {
        return this.mraidView.isActionInBrowser();
    }

    public void setActionInBrowser(boolean actionInBrowser) {
        this.mraidView.setActionInBrowser(actionInBrowser);
    }

    public boolean isActionInProgress() {
        return this.mraidView.isActionInProgress();
    }

    public Activity getActionActivity() {
        return this.mraidView.getActionActivity();
    }

    public void cancelAction() {
        this.mraidView.cancelAction();
    }

    /**
     * Receives callbacks from mraidView and turns them into AdDelegate calls with the AbstractAd
     * as the source.
     */
    private class AdMRAIDWebViewDelegate implements MRAIDWebView.Delegate {
        private AdMRAIDWebViewDelegate() {
        }

        public void onLoaded(MRAIDWebView webView) {
            String html = webView.htmlContent();
            // A marker value starting with a minus sign or a zero anywhere in the page marks a
            // default ad; a page with no marker at all counts as a campaign.
            boolean campaignLoaded = !html.contains("/FCID=-") && !html.contains("/FCID=0");
            AbstractAd.this.defaultLoaded = !campaignLoaded;
            AbstractAd.this.loaded = campaignLoaded;
            if (AbstractAd.this.defaultLoaded) {
                AbstractAd.this.fcid = 0;
            } else {
                // Uses the first marker and parses the integer right after it: "/FCID=1234/x"
                // gives the substring "1234/x", and parsing stops at the slash, giving 1234. Text
                // that does not start with a number throws and yields -1.
                int fcidIndex = html.indexOf("/FCID=");
                if (fcidIndex >= 0) {
                    try {
                        AbstractAd.this.fcid = NumberFormat.getIntegerInstance().parse(html.substring(fcidIndex + 6)).intValue();
                    } catch (Exception unused) {
                        AbstractAd.this.fcid = -1;
                    }
                } else {
                    AbstractAd.this.fcid = -1;
                }
            }
            // The hook runs with fcid and both flags already set, so a subclass can read them
            // here.
            AbstractAd.this.processAdHTML(html);
            if (AbstractAd.this.defaultLoaded) {
                AbstractAd.this.getDelegate().onDefaultLoaded(AbstractAd.this);
            } else {
                AbstractAd.this.getDelegate().onLoaded(AbstractAd.this);
            }
        }

        public void onLoadFailed(MRAIDWebView webView, int errorCode, String description, String failedURL) {
            AbstractAd.this.getDelegate().onLoadFailed(AbstractAd.this, errorCode, description, failedURL);
        }

        public void useCustomClose(MRAIDWebView webView, boolean shouldUseCustomClose) {
            AbstractAd.this.useCustomClose(shouldUseCustomClose);
        }

        public boolean willClose(MRAIDWebView webView) {
            return AbstractAd.this.getDelegate().willClose(AbstractAd.this);
        }

        public void onClosed(MRAIDWebView webView) {
            AbstractAd.this.getDelegate().onClosed(AbstractAd.this);
        }

        public boolean willBeginAction(MRAIDWebView webView, String url) {
            return AbstractAd.this.getDelegate().willBeginAction(AbstractAd.this, url);
        }

        public void onActionFinished(MRAIDWebView webView) {
            AbstractAd.this.getDelegate().onActionFinished(AbstractAd.this);
        }

        public boolean willExpand(MRAIDWebView webView, String url) {
            return AbstractAd.this.getDelegate().willExpand(AbstractAd.this, url);
        }

        public void onExpandFinished(MRAIDWebView webView) {
            AbstractAd.this.getDelegate().onExpandFinished(AbstractAd.this);
        }

        public boolean willResize(MRAIDWebView webView, Rect newAdRect) {
            return AbstractAd.this.getDelegate().willResize(AbstractAd.this, newAdRect);
        }

        public void onResizeFinished(MRAIDWebView webView) {
            AbstractAd.this.getDelegate().onResizeFinished(AbstractAd.this);
        }
    }
}
