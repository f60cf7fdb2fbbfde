/*
 * On each location update, updateGeofences picks the first geofence in the container whose circle
 * holds the location and compares its id with the fence id stored encrypted in the SDK
 * preferences. It sends exit and enter events for any change, stores the new id, and enables
 * beacon scanning when the fence has beacons. Events go through InternalSingleton marked
 * NO_NEW_SESSION, and the app's GeofenceCallback, when one is set, hears the same transitions.
 * clearGeofences removes the stored id.
 */
package com.ralnoro.mkt.mobile.sdk.loc;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.MobileEventConstants;
import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.SASCollectorEvent;
import com.ralnoro.mkt.mobile.sdk.domain.GeofenceContainer;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.domain.SimpleGeofence;
import com.ralnoro.mkt.mobile.sdk.util.SLog;
import com.ralnoro.mkt.mobile.sdk.util.SecureStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Works out which of the server's geofences the device is in. Entering and leaving a fence send
 * their events, and the beacons of the current fence are scanned for. The current fence is kept
 * encrypted in the SDK's preferences.
 */
public class GeofenceManager {

    private static final String TAG = GeofenceManager.class.getSimpleName();

    //region Location updates
    public void updateGeofences(Context context, GeofenceContainer container, Location location) {
        SimpleGeofence fence = findFence(container, location);
        String current = fence == null ? null : fence.getId();

        SharedPreferences prefs = preferences(context);
        SecureStorage storage = SecureStorage.getInstance();
        // The stored id is decrypted so it can be compared with the fence found now.
        String previous = storage.decrypt(prefs.getString(MobileEventConstants.SHARED_PREFS_KEY_CURRENT_FENCE, null));

        // The exit is sent before the enter, and scanning for the old fence stops first. Moving
        // from fence A to fence B disables scanning, sends an exit for A, sends an enter for B
        // and, if B has beacons, starts scanning for them; staying in A sends nothing.
        if (previous != null && !previous.equals(current)) {
            InternalSingleton.get().disableBeaconScan();
            transition(MobileEventConstants.EVT_GEOFENCE_EXIT, previous, location);
        }
        if (current != null && !current.equals(previous)) {
            transition(MobileEventConstants.EVT_GEOFENCE_ENTER, current, location);
        }
        // Stored even when unchanged or null, so the next update compares against this result.
        prefs.edit().putString(MobileEventConstants.SHARED_PREFS_KEY_CURRENT_FENCE, storage.encrypt(current)).apply();

        // Runs on every update inside a fence that has beacons, not only on entry.
        if (fence != null && fence.getBeacons() != null && !fence.getBeacons().isEmpty()) {
            InternalSingleton.get().enableBeaconScan(fence.getBeacons(), current);
        }
    }

    private SimpleGeofence findFence(GeofenceContainer container, Location location) {
        // A container without regions counts as no fence, so any stored fence gets an exit.
        if (container.getRegions() == null) {
            return null;
        }
        float[] distance = new float[1];
        for (SimpleGeofence region : container.getRegions()) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), region.getLatitude(), region.getLongitude(), distance);
            // distanceBetween gives metres and the radius check is inclusive; when fences overlap,
            // the first in list order wins.
            if (distance[0] <= region.getRadius()) {
                return region;
            }
        }
        return null;
    }

    private void transition(String eventType, String fenceId, Location location) {
        SLog.d(TAG, "%s %s", eventType, fenceId);
        Map<String, String> data = new HashMap<>();
        data.put(MobileEventConstants.EVT_DATA_GEOFENCE_REGION, fenceId);
        data.put(MobileEventConstants.EVT_DATA_LATITUDE, Double.toString(location.getLatitude()));
        data.put(MobileEventConstants.EVT_DATA_LONGITUDE, Double.toString(location.getLongitude()));
        // Marked NO_NEW_SESSION so that a geofence event does not start a new session.
        InternalSingleton.get().addAppEventInternal(new SASCollectorEvent(eventType, data), MobileEvent.SessionIndicator.NO_NEW_SESSION);

        SASCollector.GeofenceCallback callback = InternalSingleton.get().getGeofenceCallback();
        if (callback != null) {
            // Any event type other than enter is reported to the callback as an exit.
            if (MobileEventConstants.EVT_GEOFENCE_ENTER.equals(eventType)) {
                callback.geofenceEntered(fenceId);
            } else {
                callback.geofenceExited(fenceId);
            }
        }
    }
    //endregion

    /** Forgets the current fence. Needs no Play Services. */
    public void clearGeofences(Context context) {
        // Removes only the stored fence id; beacon scanning and the app's callback are left as
        // they are.
        preferences(context).edit().remove(MobileEventConstants.SHARED_PREFS_KEY_CURRENT_FENCE).apply();
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(MobileEventConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
