/*
 * Reports a spot's loads, failures, clicks and visibility changes as app events to SASCollector.
 * load stores the spot and its targeting tags and runs an AdRequestRedirectTask, which calls back
 * handleResult with a redirect URL or handleError on failure. handleResult builds an AdRequest
 * with Base64-encoded tags and loads it on the UI thread. An intercepting AdDelegate registered
 * with the base class records spot events, then forwards each callback to the caller's delegate,
 * which setDelegate only stores. processAdHTML reads creative, task and recommendation-group ids
 * from the ad markup, and sendSpotEvent attaches them with the spot id to later events until the
 * next load clears them.
 */
package com.ralnoro.mkt.mobile.sdk.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Base64;

import com.ralnoro.ia.android.sdk.AbstractAd;
import com.ralnoro.ia.android.sdk.Ad;
import com.ralnoro.ia.android.sdk.AdDelegate;
import com.ralnoro.ia.android.sdk.AdRequest;
import com.ralnoro.ia.android.sdk.InterstitialWebActivity;
import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesException;
import com.ralnoro.mkt.mobile.sdk.tasks.AdRequestRedirectTask;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SASCollectorAd extends Ad implements AdRequestRedirectTask.ResultHandler {

    private final String TAG = SASCollectorAd.class.getSimpleName();

    /**
     * Shared by all instances of this class. It is null until the first constructor checks the
     * manifest, and later instances reuse the cached result without another package-manager
     * lookup.
     */
    private static Boolean internalBrowserAvailable;

    /**
     * Last known view visibility and window visibility. Both start true, so a freshly loaded ad
     * counts as viewable until a hide is seen; the visibility handlers compare against these
     * previous values so events fire only on transitions.
     */
    private boolean isAdVisible = true;
    private boolean isAdWindowVisible = true;

    /**
     * Context added to every spot event: load resets the three ids to null and processAdHTML fills
     * them from the ad markup.
     */
    private String spotId = null;
    private String creativeId = null;
    private String taskId = null;
    private String recGroup = null;
    /**
     * Targeting info from the last load, encoded into the ad request once the redirect URL
     * arrives.
     */
    private Map<String,String> tags = null;
    /**
     * The base class calls interceptDelegate; userDelegate is the caller's delegate, reached only
     * from inside the interceptor, and may be null.
     */
    private AdDelegate interceptDelegate = null;
    private AdDelegate userDelegate = null;

    public SASCollectorAd(Context context) {
        super(context);
        setupIADelegate(context);
    }

    public SASCollectorAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupIADelegate(context);
    }

    public SASCollectorAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupIADelegate(context);
    }

    /**
     * The lookup succeeds only when InterstitialWebActivity is declared in the app's manifest;
     * otherwise click-throughs open in the external browser.
     */
    private void setupIADelegate(Context context) {

        // check for internal browser support
        if(internalBrowserAvailable == null) {
            try {
                // attempt to retrieve the activity info
                ComponentName interstitialActivity = new ComponentName(context, InterstitialWebActivity.class);
                context.getPackageManager().getActivityInfo(interstitialActivity, 0);
                internalBrowserAvailable = true;
            }
            catch (PackageManager.NameNotFoundException nameNotFoundException) {
                // no activity found, not internal browser support
                SLog.i(TAG, "InterstitialWebActivity activity is not registered, defaulting to external browser for click through.");
                internalBrowserAvailable = false;
            }
        }

        // set intercepts for events
        setActionInBrowser(!internalBrowserAvailable);
        // Each notification callback records a spot event, then calls the caller's delegate, then
        // the AdDelegate default. Each will* query asks the default first and consults the
        // caller's delegate only when the default allowed the action, so either one can veto it.
        interceptDelegate = new AdDelegate() {

            @Override
            public void onLoaded(AbstractAd adView) {

                SLog.d(TAG, "Ad loaded: "+spotId);
                // Recorded before the caller's delegate runs, so the event is sent even if that
                // delegate throws.
                sendSpotEvent("spot_change", null);

                if(userDelegate != null) userDelegate.onLoaded(adView);
                super.onLoaded(adView);

                // check for spot visible
                if( isFullyVisible() ) {
                    // Uses the flags left by earlier visibility changes; while both still hold
                    // their initial true, a load reports spot_viewable right away.
                    sendSpotEvent("spot_viewable", null);
                }
            }

            @Override
            public void onDefaultLoaded(AbstractAd adView) {

                SLog.d(TAG, "Default Ad loaded: "+spotId);
                sendSpotEvent("spot_default_delivered", null);

                if(userDelegate != null) userDelegate.onDefaultLoaded(adView);
                super.onDefaultLoaded(adView);
            }

            @Override
            public void onLoadFailed(AbstractAd adView, int errorCode, String message, String spot) {

                SLog.d(TAG, "Ad Load failed: "+spotId);
                sendSpotEvent("spot_failed", null);

                if(userDelegate != null) userDelegate.onLoadFailed(adView, errorCode, message, spot);
                super.onLoadFailed(adView, errorCode, message, spot);
            }

            @Override
            public boolean willClose(AbstractAd adView) {
                boolean shouldClose = super.willClose(adView);

                if(userDelegate != null && shouldClose) {
                    shouldClose = userDelegate.willClose(adView);
                }

                return shouldClose;
            }

            @Override
            public void onClosed(AbstractAd adView) {
                if(userDelegate != null) userDelegate.onClosed(adView);
                super.onClosed(adView);
            }

            @Override
            public boolean willBeginAction(AbstractAd adView, String spot) {

                // add uri to event data
                Map<String,String> spotData = new HashMap<>(1);
                // sendSpotEvent adds the spot and creative ids to this same map, so the click
                // event carries uri plus spot_id and any known creative_id, task_id and rec_group.
                spotData.put("uri", spot);
                sendSpotEvent("spot_clicked", spotData);

                // The click is recorded before asking whether it may proceed, so a vetoed action
                // is still reported as spot_clicked.
                boolean shouldBegin = super.willBeginAction(adView, spot);

                if(userDelegate != null && shouldBegin) {
                    shouldBegin = userDelegate.willBeginAction(adView, spot);
                }

                return shouldBegin;
            }

            @Override
            public void onActionFinished(AbstractAd adView) {
                if(userDelegate != null) userDelegate.onActionFinished(adView);
                super.onActionFinished(adView);
            }

            @Override
            public boolean willExpand(AbstractAd adView, String spot) {
                boolean shouldExpand = super.willExpand(adView, spot);

                if(userDelegate != null && shouldExpand) {
                    shouldExpand = userDelegate.willExpand(adView, spot);
                }

                return shouldExpand;
            }

            @Override
            public void onExpandFinished(AbstractAd adView) {
                if(userDelegate != null) userDelegate.onExpandFinished(adView);
                super.onExpandFinished(adView);
            }

            @Override
            public boolean willResize(AbstractAd adView, Rect spot) {
                boolean shouldResize = super.willResize(adView, spot);

                if(userDelegate != null && shouldResize) {
                    shouldResize = userDelegate.willResize(adView, spot);
                }

                return shouldResize;
            }

            @Override
            public void onResizeFinished(AbstractAd adView) {
                if(userDelegate != null) userDelegate.onResizeFinished(adView);
                super.onResizeFinished(adView);
            }
        };
        // Calls the base setDelegate directly so the base class holds the interceptor rather than
        // a caller's delegate.
        super.setDelegate(interceptDelegate);
    }

    @Override
    public void setDelegate(AdDelegate adDelegate) {
        // Only stores the caller's delegate; the base class keeps the interceptor, which forwards
        // each callback to it.
        userDelegate = adDelegate;
    }

    public void load(String spotId, Map<String,String> targetingInfo) {

        SLog.api("SASCollectorAd.load", spotId, targetingInfo);
        // Without an initialized collector the call only logs a warning: no state changes and no
        // delegate callback.
        if(SASCollector.getInstance().isInitialized()) {
            this.spotId = spotId;
            this.tags = targetingInfo;
            // Ids from the previous creative are cleared so events for this request don't carry
            // stale values.
            creativeId = null;
            taskId = null;
            recGroup = null;
            // Sent after the reset, so it carries only the new spot_id.
            sendSpotEvent("spot_requested",null);
            // The task reports back through handleResult or handleError on this object.
            InternalSingleton.get().getCommonExecutor().execute(new AdRequestRedirectTask(this.spotId, this),true);
        }
        else {
            SLog.w(TAG, "SASCollector is not initialized, unable to load spot.");
        }
    }

    @Override
    public void handleResult(String redirectUrl) {

        SLog.d(TAG, "Loading ad redirect: "+redirectUrl);
        // A null or blank redirect is treated as a load failure and reported through the base
        // class's delegate with error code 0.
        if(redirectUrl == null || redirectUrl.trim().length() == 0) {
            delegate.get().onLoadFailed(SASCollectorAd.this, 0, "Invalid Ad Redirect.", null);
            return;
        }

        try {
            // The AdRequest constructor may throw IOException, caught below. The tags are encoded
            // into a new map, so the caller's targeting map stays as it is.
            final AdRequest req = new AdRequest(redirectUrl, encodeTags(tags));
            // The ad is loaded on the parent activity's UI thread; any exception there is wrapped
            // and routed to handleError like a fetch error.
            getParentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        load(req);
                    }
                    catch(Exception ex) {
                        handleError(new MidtierServicesException(ex));
                    }
                }
            });

        }
        catch(IOException ex) {
            handleError(new MidtierServicesException(ex));
        }
    }

    /**
     * Encodes the tag values for the ad request into a new map, leaving the caller's tags as they are.
     */
    static Map<String,String> encodeTags(Map<String,String> tags) {
        // Null tags give a null map, not an empty one.
        if(tags == null) {
            return null;
        }
        Map<String,String> encodedTags = new HashMap<>();
        for(Map.Entry<String,String> entry : tags.entrySet()) {
            // Each value's bytes become Base64 without padding or line breaks, with '/' changed to
            // '-' and '+' to '.'. Example: "ab?" encodes to "YWI/" and is sent as "YWI-"; "ab"
            // gives "YWI" because the trailing '=' is dropped. Keys are copied unchanged.
            String encodedVal = Base64.encodeToString(entry.getValue().getBytes(), Base64.NO_PADDING | Base64.NO_WRAP).replace('/', '-').replace('+', '.');
            encodedTags.put(entry.getKey(), encodedVal);
        }
        return encodedTags;
    }

    @Override
    public void handleError(MidtierServicesException ex) {
        SLog.e(ex, TAG, "Error fetching ad redirect: "+ex.getLocalizedMessage());
        // A 404 from the redirect service maps to "Spot Not Found"; any other error gets the
        // generic message. Both use error code 0.
        if(ex.getErrorData().getCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            delegate.get().onLoadFailed(SASCollectorAd.this, 0, "Spot Not Found", null);
        }
        else {
            delegate.get().onLoadFailed(SASCollectorAd.this, 0, "Unable to load spot", null);
        }
        // Recorded after the delegate call, with whatever spot and creative ids are current.
        sendSpotEvent("spot_failed", null);
    }

    private void sendSpotEvent(String eventName, Map<String,String> data) {
        // The given map is filled in place, and null gets a fresh map. Each id is added only when
        // set, so an event sent before processAdHTML has run carries just spot_id.
        if(data == null) data = new HashMap<>();
        if(spotId !=  null) data.put("spot_id", spotId);
        if(creativeId  != null) data.put("creative_id", creativeId);
        if(taskId  != null) data.put("task_id", taskId);
        if(recGroup  != null) data.put("rec_group", recGroup);

        SASCollector.getInstance().addAppEvent(eventName, data);
    }

    public boolean isFullyVisible(){
        // True only when neither the view nor its window was last seen hidden.
        return isAdVisible && isAdWindowVisible;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Only a loaded ad that is not the default creative is tracked, so hiding an unloaded or
        // default view emits nothing.
        if(isLoaded() && !isDefaultLoaded()) {
            if (visibility == VISIBLE) {
                // spot_viewable requires the window to have been hidden before and the view itself
                // to be visible; spot_closed requires the window to have been visible. Example: on
                // a visible view, window VISIBLE to GONE sends spot_closed, and GONE back to
                // VISIBLE sends spot_viewable.
                if( !isAdWindowVisible && getVisibility() == VISIBLE) {
                    sendSpotEvent("spot_viewable", null);
                }
            }
            else if (isAdWindowVisible) {
                if(getVisibility() == VISIBLE) {
                    sendSpotEvent("spot_closed", null);
                }
            }
        }

        // Updated after the checks so they compare against the previous window state. It is
        // updated even when no event fires, which keeps it in step for the next change.
        isAdWindowVisible = visibility == VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // View changes report only while the window is shown; in a hidden window isAdVisible is
        // updated silently, and the window handler reports later.
        if(isLoaded() && !isDefaultLoaded() && getWindowVisibility() == VISIBLE) {
            if (visibility == VISIBLE && !isAdVisible) {
                sendSpotEvent("spot_viewable", null);
            }
            else if (visibility != VISIBLE && isAdVisible) {
                sendSpotEvent("spot_closed", null);
            }
        }

        // Set on every call, after the checks, so the next call compares against this state.
        isAdVisible = visibility == VISIBLE;
    }

    @Override
    protected void processAdHTML(String adHTML) {

        SLog.d(TAG, "Processing Ad content: %s", adHTML);

        // Every data tag in the markup is scanned. A later tag with the same attribute overwrites
        // an earlier value, and an absent attribute leaves the current id unchanged.
        DataTagParser dataParser = new DataTagParser();
        List<DataTagParser.DataTag> dataTags = dataParser.parse(adHTML);

        for(DataTagParser.DataTag tag : dataTags) {
            // log all tags
            for(Map.Entry<String,String> entry : tag.attributes.entrySet()) {
                SLog.d(TAG, "Data tag attribute: "+entry.getKey()+"="+entry.getValue());
            }

            // set tag data in event map
            String dataVal = tag.attributes.get("data-creativeid");
            if(dataVal != null) creativeId = dataVal;

            dataVal = tag.attributes.get("data-taskid");
            if(dataVal != null) taskId = dataVal;

            dataVal = tag.attributes.get("data-recgroup");
            if(dataVal != null) recGroup = dataVal;
        }
    }
}
