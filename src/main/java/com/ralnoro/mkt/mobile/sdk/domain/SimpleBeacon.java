/*
 * Holds a beacon's UUID string and its signed short major and minor, exposed through getters only,
 * which BeaconScan compares against scanned beacons.
 */
package com.ralnoro.mkt.mobile.sdk.domain;

/**
 * An iBeacon placed in a geofence.
 */
public class SimpleBeacon {

    private String uuid;
    private short major;
    private short minor;

    public String getUuid() {
        return uuid;
    }

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }
}
