/*
 * Fetches the geofences near one location from the midtier server and gives them, with that same
 * location, to a new GeofenceManager. If no container comes back, the run logs a warning and
 * stops. A MidtierServicesException is logged with its error code and also ends the run. In
 * neither case is any geofence updated.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import android.content.Context;
import android.location.Location;

import com.ralnoro.mkt.mobile.sdk.domain.GeofenceContainer;
import com.ralnoro.mkt.mobile.sdk.loc.GeofenceManager;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesException;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesFactory;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

/**
 * Loads the geofences around a location from the server and hands them to the GeofenceManager.
 */
public class LoadGeofencesTask extends BaseSASCollectorTask {

    private static final String TAG = LoadGeofencesTask.class.getSimpleName();

    private final Context context;
    private final Location location;

    public LoadGeofencesTask(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    @Override
    public void run() {
        try {
            // Each run gets its own MidtierServices from the factory; location must be non-null,
            // since its latitude and longitude are read here.
            GeofenceContainer container = MidtierServicesFactory.newMidtierServices().getGeofences(location.getLatitude(), location.getLongitude());
            if (container == null) {
                SLog.w(TAG, "No geofence data received.");
                return;
            }
            SLog.d(TAG, "Geofences loaded: " + container);
            new GeofenceManager().updateGeofences(context, container, location);
        } catch (MidtierServicesException e) {
            SLog.e(TAG, "Error loading geofences: %d", e.getErrorData().getCode());
        }
    }
}
