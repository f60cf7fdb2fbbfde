package com.ralnoro.mkt.mobile.sdk.domain;

/**
 * Object that acts as target of JSON mapping to contain server response with Geofence information.
 * The content type is versioned.
 */
@VersionedAPIData(contentType = "application/vnd.sas.tag.mobile.geofence+json;version=1")
public class GeofenceContainer {

    /**
     * Regions we are requesting Android listen to.
     */
    private SimpleGeofence[] regions;

    /**
     * Bounding region is our one large region that is used to catch any potential exit from boundary.
     */
    private SimpleGeofence boundingRegion;

    public void setRegions(SimpleGeofence[] regions) {
        this.regions = regions;
    }
    /**
     * Returns the stored array itself, so changes by the caller affect this container.
     */
    public SimpleGeofence[] getRegions() { return regions; }
    public void setBoundingRegion(SimpleGeofence region) {
        this.boundingRegion = region;
    }
    public SimpleGeofence getBoundingRegion() {
        return this.boundingRegion;
    }

    public String toString() {
        // Prints "null" for any missing part. For example, "Bounding region: 1.0,2.0 + 3 regions".
        return "Bounding region: " + (boundingRegion == null ? "null" : boundingRegion.getLatitude() + "," +
                boundingRegion.getLongitude()) + " + " + (regions == null ? "null" : (regions == null ? "0" : regions.length + " regions"));
    }
}
