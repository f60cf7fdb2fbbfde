/*
 * Requests a device location at most once per foreground period and passes the result to geofence
 * loading or to the SDK collector service. requestLocationUpdate checks the context, the
 * once-per-foreground flag, service registration and fine-location permission, then clears the
 * flag; resetState sets it again. The private method first tries a GPS fix under a minute old,
 * then a network fix under a minute old with accuracy better than 50 m. If neither is usable, it
 * asks the best enabled provider for a single update, which is delivered to the service through a
 * PendingIntent.
 */
package com.ralnoro.mkt.mobile.sdk.loc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.SASCollectorIntentService;
import com.ralnoro.mkt.mobile.sdk.tasks.LoadGeofencesTask;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

public class LocationHelper {

    private static final String TAG = LocationHelper.class.getSimpleName();

    /**
     * Shared by resetState and requestLocationUpdate: true means one request is still allowed in
     * the current foreground period.
     */
    private boolean syncLocation = true;

    /**
     * App/app session has moved to foreground, so allow one request for location info.
     */
    public void resetState() {
        syncLocation = true;
    }

    /**
     * Request update can get location info one time each time an app is moved to foreground.
     * Note sync strategy is tied to app focus.
     *
     * Client Android developer must register the SDK SASCollectorIntentService for
     * location info to be processed seamlessly.
     *
     * <pre>
     *     &lt;service android:name="com.ralnoro.mkt.mobile.sdk.SASCollectorIntentService" /&gt;
     * </pre>
     *
     * Additionally, ACCESS_FINE_LOCATION must be granted to your app for location info
     * to processed correctly by SASCollectorIntentService.
     * <pre>
     *     &lt;uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"/&gt;
     * </pre>
     *
     * If not, an error or warning message will be logged.
     *
     * @param context
     */
    public void requestLocationUpdate(Context context) {
        if (context == null) {
            SLog.e(TAG, "Null context provided to requestLocationUpdate");
            return;
        }

        if (! syncLocation) {
            SLog.d(TAG, "App is already resident, no location update.");
            return;
        }
        
        if (!InternalSingleton.get().getAppEnvironment().hasSDKIntentService()) {
            SLog.e(TAG, SASCollectorIntentService.class.getSimpleName() + " is not registered, unable to request location update.");
            return;
        }

        if (context.checkCallingOrSelfPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            SLog.e(TAG,
                    "ACCESS_FINE_LOCATION permission is not granted, unable to request location update.");
            return;
        }

        // Cleared only after every check has passed, so a call rejected for a missing service or
        // permission leaves the request available for a later call.
        syncLocation = false;

        requestLocationUpdateViaLocationManager(context);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationUpdateViaLocationManager(Context context) {
        // Second permission check, made against the tracked activity; when no activity is tracked,
        // only the earlier context check applies.
        Activity currentActivity = InternalSingleton.get().getCurrentActivity();
        if (currentActivity != null) {
            if (currentActivity.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                SLog.e(TAG, "Location permission not granted, unable request location update.");
                return;
            }
        }

        SLog.d(TAG, "Requesting location update via location manager.");

        // One intent serves both outcomes: it carries a cached network fix as the "location"
        // extra, or it becomes the target of the single-update PendingIntent.
        Intent intent = new Intent(context, SASCollectorIntentService.class);
        intent.setAction(SASCollectorIntentService.ACTION_LOCATION_UPDATE);

        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Age test example: a fix taken 45,000 ms ago passes (45,000 < 60,000), while one taken
        // 70,000 ms ago falls through to the network provider. A fresh GPS fix goes straight to
        // LoadGeofencesTask, not to the service.
        if (gpsLocation != null && System.currentTimeMillis() - gpsLocation.getTime() < 60 * 1000) {
            SLog.d(TAG, "Using cached GPS location: " + gpsLocation.getAccuracy());
            InternalSingleton.exec(new LoadGeofencesTask(context, gpsLocation));
        } else {
            Location networkLocation = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (networkLocation != null
                    && System.currentTimeMillis() - networkLocation.getTime() < 60 * 1000
                    && networkLocation.getAccuracy() < 50.0f) {
                SLog.d(TAG,
                        "Using cached Network location: " + networkLocation.getAccuracy());
                intent.putExtra("location", networkLocation);
                context.startService(intent);
            } else {
                // An empty Criteria sets no requirements, and with enabledOnly set to true,
                // getBestProvider returns null when no provider is enabled.
                Criteria criteria = new Criteria();
                String bestProviderName = locationManager.getBestProvider(criteria, true);
                if (bestProviderName != null) {
                    SLog.d(TAG, "Best provider is " + bestProviderName);
                    locationManager.requestSingleUpdate(criteria,
                            PendingIntent.getService(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
                } else {
                    // Nothing is requested here, and syncLocation is already false, so no further
                    // attempt happens until resetState is called.
                    SLog.w(TAG, "No location provider available.");
                }
            }
        }
    }
    
}
