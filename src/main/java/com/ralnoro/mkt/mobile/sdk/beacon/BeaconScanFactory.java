package com.ralnoro.mkt.mobile.sdk.beacon;

import com.ralnoro.mkt.mobile.sdk.domain.SimpleBeacon;

import java.util.List;

/**
 * Makes the periodic scan for the beacons of a geofence.
 */
public class BeaconScanFactory {

    private BeaconScanFactory() {
    }

    /**
     * The constructor of BeaconScan is package-private, so code outside the package builds scans
     * only through this method.
     */
    public static BeaconScan newBeaconScan(List<SimpleBeacon> beacons, String geofenceId, BeaconScanListener listener) {
        return new BeaconScan(beacons, geofenceId, listener);
    }
}
