/*
 * Handles location updates that arrive as intents. An intent with ACTION_LOCATION_UPDATE and a
 * Location under LocationManager.KEY_LOCATION_CHANGED starts a LoadGeofencesTask through
 * InternalSingleton.exec, but only once SASCollector has been initialized. Other intents, updates
 * without a location and updates that come before initialization are logged and dropped. The class
 * also defines the extra keys, all prefixed with the SDK package name, that carry a push
 * notification's id, links, events, creative, task and spot.
 */
package com.ralnoro.mkt.mobile.sdk;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.ralnoro.mkt.mobile.sdk.tasks.LoadGeofencesTask;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

/**
 * Receives the location updates the SDK requests and loads the geofences around them.
 * The app declares it in its manifest:
 * <pre>
 *     &lt;service android:name="com.ralnoro.mkt.mobile.sdk.SASCollectorIntentService" /&gt;
 * </pre>
 * Its notification extras are put on the intent a push notification opens.
 */
public class SASCollectorIntentService extends IntentService {

    private static final String TAG = SASCollectorIntentService.class.getSimpleName();
    /**
     * Prefixing every key with the package name keeps these extras apart from extras the app puts
     * on the same intent.
     */
    private static final String PREFIX = "com.ralnoro.mkt.mobile.sdk.";

    //region Intent action and extras
    public static final String ACTION_LOCATION_UPDATE = PREFIX + "ACTION_LOCATION_UPDATE";

    public static final String EXTRA_NOTIFICATION_ID = PREFIX + "EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_ACTION_LINK = PREFIX + "EXTRA_NOTIFICATION_ACTION_LINK";
    public static final String EXTRA_NOTIFICATION_ACTION_EVENT_ID = PREFIX + "EXTRA_NOTIFICATION_ACTION_EVENT_ID";
    public static final String EXTRA_NOTIFICATION_CREATIVE_ID = PREFIX + "EXTRA_NOTIFICATION_CREATIVE_ID";
    public static final String EXTRA_NOTIFICATION_TASK_ID = PREFIX + "EXTRA_NOTIFICATION_TASK_ID";
    public static final String EXTRA_NOTIFICATION_SPOT_ID = PREFIX + "EXTRA_NOTIFICATION_SPOT_ID";
    public static final String EXTRA_NOTIFICATION_EVENT_ID = PREFIX + "EXTRA_NOTIFICATION_EVENT_ID";
    //endregion

    public SASCollectorIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may pass a null intent; any intent that is not a location update is
        // ignored.
        if (intent == null || !ACTION_LOCATION_UPDATE.equals(intent.getAction())) {
            SLog.w(TAG, "Ignoring intent " + intent);
            return;
        }

        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location == null) {
            SLog.w(TAG, "Location update without a location.");
        } else if (!SASCollector.getInstance().isInitialized()) {
            SLog.w(TAG, "SASCollector is not initialized, ignoring location update.");
        } else {
            SLog.d(TAG, "Location update %f,%f", location.getLatitude(), location.getLongitude());
            InternalSingleton.exec(new LoadGeofencesTask(this, location));
        }
    }
}
