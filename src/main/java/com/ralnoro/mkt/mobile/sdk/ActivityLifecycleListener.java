/*
 * Tracks whether the app is in the foreground by counting activity starts against stops. The start
 * that moves the counter from 0 to 1 notifies InternalSingleton of focus and sends a focus event,
 * and the stop that brings it back to zero, or finds it already zero, clears the current activity
 * and sends a defocus event. ignoreActivityReload() lets one reload pass without either event.
 * Resume and pause go to the mobile message helper, and a freshly created activity launched from a
 * notification click turns its intent extras into an app event.
 */
package com.ralnoro.mkt.mobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final String TAG = "ActivityLifecycleListener";

    /**
     * Starts true so ignoreActivityReload() takes effect even before the first start callback.
     */
    private boolean appIsFocused = true;
    /**
     * While set, every stop is skipped without clearing it, and the next start is skipped and
     * clears it.
     */
    private boolean ignoreActivityReload = false;
    /**
     * Number of activities started but not yet stopped, ignoring those skipped during a reload.
     */
    private AtomicInteger foregroundCounter = new AtomicInteger();
    private Activity currentActivity = null;
    
    public ActivityLifecycleListener(Context context) {
    }

    /**
     * Set flag so that we ignore the next activity reload.
     */
    public void ignoreActivityReload() {
        // A reload is only ignored while the app is in the foreground; once defocused, the next
        // start must count so focus is reported.
        if (appIsFocused) {
            SLog.d(TAG, "Ignoring next activity load.");
            ignoreActivityReload = true;
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * With startMonitoring the counter is reset and a start is replayed, so it becomes 1 and a
     * focus event is sent, unless a reload is being ignored, in which case the replay only clears
     * the flag.
     */
    public void setCurrentActivity(Activity currentActivity, boolean startMonitoring) {
        this.currentActivity = currentActivity;

        if (startMonitoring) {
            foregroundCounter.set(0);
            onActivityStarted(currentActivity);
        }
    }

    /**
     * The stopped event.
     *
     * @param activity the activity
     */
    @Override
    public void onActivityStopped(Activity activity) {
        SLog.d(TAG, "Activity stopped: " + activity.getLocalClassName());
        if (!ignoreActivityReload) {
            // The zero check short-circuits the decrement, so the counter never goes negative and
            // a stop with nothing counted still reports defocus. Example: counter 2, stop gives 1
            // and no event; next stop gives 0 and defocus.
            if (foregroundCounter.get() == 0 || foregroundCounter.decrementAndGet() == 0) {
                this.currentActivity = null;
                appIsFocused = false;
                InternalSingleton.get().addAppEventInternal(MobileEventConstants.EVT_DEFOCUS, null);
            }
            SLog.d(TAG, "Foreground counter : " + foregroundCounter.get());
        } else {
            SLog.d(TAG, "Ignoring due to activity reload.");
        }
    }

    /**
     * The started event.
     *
     * @param activity the activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
        SLog.d(TAG, "Activity started: " + activity.getLocalClassName());

        if (!ignoreActivityReload) {
            // Only the first start after a defocus reports focus: counter 0 becomes 1 and the
            // events fire, while 1 becoming 2 does nothing.
            if (foregroundCounter.incrementAndGet() == 1) {
                InternalSingleton.get().notifyFocus(activity);
                appIsFocused = true;

                InternalSingleton.get().addAppEventInternal(MobileEventConstants.EVT_FOCUS, null);
            }
            SLog.d(TAG, "Foreground counter : " + foregroundCounter.get());
        } else {
            SLog.d(TAG, "Ignoring due to activity reload.");
            // Clearing the flag here limits the skip to a single start.
            ignoreActivityReload = false;
        }
    }

    /**
     * Instance state saved.
     *
     * @param activity the activity
     * @param bundle   the bundle
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        SLog.d(TAG, "Activity save instance state: %s", activity.getLocalClassName());
    }

    /**
     * The resumed event.
     *
     * @param activity the activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        SLog.d(TAG, "Activity resumed: %s", activity.getLocalClassName());
        InternalSingleton.get().getMobileMessageHelper().notifyActivityResume(activity);
    }

    /**
     * The paused event.
     *
     * @param activity the activity
     */
    @Override
    public void onActivityPaused(Activity activity) {
        SLog.d(TAG, "Activity paused: %s", activity.getLocalClassName());
        InternalSingleton.get().getMobileMessageHelper().notifyActivityPaused(activity);
    }

    /**
     * The destroyed event.
     *
     * @param activity the activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        SLog.d(TAG, "Activity destroyed: %s", activity.getLocalClassName());
    }

    /**
     * The created event.
     *
     * @param activity  the activity
     * @param bundle the bundle
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        SLog.d(TAG, "Activity created: %s", activity.getLocalClassName());

        Intent intent = activity.getIntent();
        // A null bundle means a fresh creation rather than a restore, so recreating the activity
        // does not report the same notification click again.
        if (bundle == null && intent != null && intent.hasExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ID)) {
            SLog.d(TAG, "Notification click through Activity started for notification: " + intent.getIntExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ID, 0));

            String actionLink = intent.getStringExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ACTION_LINK);
            String actionEventId = intent.getStringExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ACTION_EVENT_ID);
            String creativeId = intent.getStringExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_CREATIVE_ID);
            String taskId = intent.getStringExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_TASK_ID);
            String spotId = intent.getStringExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_SPOT_ID);

            handleNotificationOpened(actionEventId, creativeId, taskId, spotId, actionLink);
        }
    }

    /**
     * The action event id becomes the event type; each null field is left out of the data, and
     * without an event id nothing is sent.
     */
    private void handleNotificationOpened(String event, String creativeId, String taskId, String spotId, String url) {
        if (event != null) {
            Map<String, String> data = new HashMap<String, String>();
            if (creativeId != null) {
                data.put(MobileEventConstants.EVT_DATA_CREATIVE_ID, creativeId);
            }
            if (taskId != null) {
                data.put(MobileEventConstants.EVT_DATA_TASK_ID, taskId);
            }
            if (spotId != null) {
                data.put(MobileEventConstants.EVT_DATA_SPOT_ID, spotId);
            }
            if (url != null) {
                data.put(MobileEventConstants.EVT_DATA_URI, url);
            }

            InternalSingleton.get().addAppEventInternal(event, data);
        } else {
            SLog.w(TAG, "No action event specified.");
        }
    }
}
