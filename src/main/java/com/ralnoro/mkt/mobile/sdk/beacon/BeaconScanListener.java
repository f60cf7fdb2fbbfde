package com.ralnoro.mkt.mobile.sdk.beacon;

/**
 * Told of each beacon of a geofence that comes into range.
 */
public interface BeaconScanListener {

    /**
     * Called once each time a beacon comes into range, not on every scan result.
     */
    void newBeaconInRange(String geofenceId, Beacon beacon);
}
