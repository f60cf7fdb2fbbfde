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
    protected WeakReference<AdDelegate> delegate = new WeakReference<>(null);
    protected AdDelegate benignDelegate = new AdDelegate();
    private boolean loaded = false;
    private boolean defaultLoaded = false;
    private Integer fcid = null;

    protected void closeView() {
    }

    protected void processAdHTML(String str) {
    }

    protected void useCustomClose(boolean z) {
    }

    public AbstractAd(Context context) {
        super(context);
        initView(context);
    }

    public AbstractAd(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public AbstractAd(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    private void initView(Context context) {
        Log.d(TAG, "Initializing AbstractAd");
        this.benignDelegate = new AdDelegate();
        this.mraidViewDelegate = new AdMRAIDWebViewDelegate();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.mraidView = new MRAIDWebView(context, this.mraidViewDelegate);
        addView(this.mraidView);
    }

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

    public void onVisibilityChange(boolean z) {
        this.mraidView.onVisibilityChange(z);
    }

    public WebView getWebView() {
        return this.mraidView.webView;
    }

    public void setScale(int i) {
        this.mraidView.webView.setInitialScale(i);
    }

    public String executeJavaScript(String str, String str2) {
        return this.mraidView.executeJavaScript(str, str2);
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

    public void setActionInBrowser(boolean z) {
        this.mraidView.setActionInBrowser(z);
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

    private class AdMRAIDWebViewDelegate implements MRAIDWebView.Delegate {
        private AdMRAIDWebViewDelegate() {
        }

        public void onLoaded(MRAIDWebView mRAIDWebView) {
            String html = mRAIDWebView.htmlContent();
            boolean z2 = !html.contains("/FCID=-") && !html.contains("/FCID=0");
            AbstractAd.this.defaultLoaded = !z2;
            AbstractAd.this.loaded = z2;
            if (AbstractAd.this.defaultLoaded) {
                AbstractAd.this.fcid = 0;
            } else {
                int indexOf = html.indexOf("/FCID=");
                if (indexOf >= 0) {
                    try {
                        AbstractAd.this.fcid = NumberFormat.getIntegerInstance().parse(html.substring(indexOf + 6)).intValue();
                    } catch (Exception unused) {
                        AbstractAd.this.fcid = -1;
                    }
                } else {
                    AbstractAd.this.fcid = -1;
                }
            }
            AbstractAd.this.processAdHTML(html);
            if (AbstractAd.this.defaultLoaded) {
                AbstractAd.this.getDelegate().onDefaultLoaded(AbstractAd.this);
            } else {
                AbstractAd.this.getDelegate().onLoaded(AbstractAd.this);
            }
        }

        public void onLoadFailed(MRAIDWebView mRAIDWebView, int i, String str, String str2) {
            AbstractAd.this.getDelegate().onLoadFailed(AbstractAd.this, i, str, str2);
        }

        public void useCustomClose(MRAIDWebView mRAIDWebView, boolean z) {
            AbstractAd.this.useCustomClose(z);
        }

        public boolean willClose(MRAIDWebView mRAIDWebView) {
            return AbstractAd.this.getDelegate().willClose(AbstractAd.this);
        }

        public void onClosed(MRAIDWebView mRAIDWebView) {
            AbstractAd.this.getDelegate().onClosed(AbstractAd.this);
        }

        public boolean willBeginAction(MRAIDWebView mRAIDWebView, String str) {
            return AbstractAd.this.getDelegate().willBeginAction(AbstractAd.this, str);
        }

        public void onActionFinished(MRAIDWebView mRAIDWebView) {
            AbstractAd.this.getDelegate().onActionFinished(AbstractAd.this);
        }

        public boolean willExpand(MRAIDWebView mRAIDWebView, String str) {
            return AbstractAd.this.getDelegate().willExpand(AbstractAd.this, str);
        }

        public void onExpandFinished(MRAIDWebView mRAIDWebView) {
            AbstractAd.this.getDelegate().onExpandFinished(AbstractAd.this);
        }

        public boolean willResize(MRAIDWebView mRAIDWebView, Rect rect) {
            return AbstractAd.this.getDelegate().willResize(AbstractAd.this, rect);
        }

        public void onResizeFinished(MRAIDWebView mRAIDWebView) {
            AbstractAd.this.getDelegate().onResizeFinished(AbstractAd.this);
        }
    }
}
