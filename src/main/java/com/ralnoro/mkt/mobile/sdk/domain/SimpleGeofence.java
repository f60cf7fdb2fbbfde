package com.ralnoro.mkt.mobile.sdk.domain;

import java.util.List;

/**
 * A circular region from the server, with the beacons placed in it.
 */
public class SimpleGeofence {

    private String id;
    /**
     * Degrees, passed to Location.distanceBetween in GeofenceManager.
     */
    private double latitude;
    private double longitude;
    /** in metres */
    private float radius;
    /**
     * May be null or empty; GeofenceManager then starts no beacon scan.
     */
    private List<SimpleBeacon> beacons;

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public List<SimpleBeacon> getBeacons() {
        return beacons;
    }
}
