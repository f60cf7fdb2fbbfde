/*
 * Drives the SDK's location monitoring under Robolectric. Fixes are simulated through the shadowed
 * LocationManager, the update service the SDK requests is started by hand, and an iBeacon scan
 * result is built from raw bytes. The tests check the enter, exit and beacon events sent to
 * CollectorServer and the calls to the GeofenceCallback. They also check that a fix arriving while
 * the activity is in the background is handled when it returns, with an exit from the first
 * geofence before the entry into the second.
 */
package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends CollectorTestBase {

    /**
     * The UUID written into the fake scan record and expected back in the device_enter_beacon
     * event.
     */
    private static final String BEACON = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    @Test
    public void locationUpdateLoadsGeofencesAndScansTheirBeacons() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before monitoring starts, so the SDK can request location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Queued on the shadow scanner, so the SDK's next BLE scan returns it.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(iBeacon(adapter, BEACON, 1, 7));
        List<String> callbacks = recordGeofenceCallbacks();

        SASCollector.getInstance().startMonitoringLocation();
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The fix must lie inside the geofence CollectorServer serves as ljubljana-center, which
        // the next assert expects.
        deliverRequestedFix(app, locations, 46.0516, 14.5058);

        assertEquals("ljubljana-center", attribute("enter_geofence", "geofence_id"));
        JsonObject beacon = attributes("device_enter_beacon");
        assertEquals(BEACON, beacon.get("beacon_uuid").getAsString());
        // Major 1 and minor 7 come from the record built by iBeacon, and the callback formats them
        // as "beacon 1/7".
        assertEquals("7", beacon.get("beacon_minor").getAsString());
        assertEquals("ljubljana-center", beacon.get("geofence_id").getAsString());
        await(() -> callbacks.contains("in ljubljana-center") && callbacks.contains("beacon 1/7"));

        SASCollector.getInstance().disableLocationMonitoring();
        // Checked right after the call, so disabling takes effect synchronously.
        assertTrue(sdk().getLocationMonitoringDisabled());
    }

    @Test
    public void comingBackToTheForegroundInAnotherGeofenceExitsTheFirstAndEntersTheOther() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> callbacks = recordGeofenceCallbacks();
        // Started before monitoring so the pause, stop and later resume below move the app between
        // background and foreground.
        ActivityController<FragmentActivity> activity = startActivity();
        SASCollector.getInstance().startMonitoringLocation();
        LocationManager locations = app.getSystemService(LocationManager.class);
        deliverRequestedFix(app, locations, 46.0516, 14.5058);
        await(() -> callbacks.equals(List.of("in ljubljana-center")));

        activity.pause().stop();
        // Delivered while the activity is stopped; the SDK has to pick it up when the app comes
        // back to the foreground.
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 46.5577, 15.6455));
        activity.start().resume();

        // The list must equal this exactly, so the exit from the first geofence has to come before
        // the entry into the second.
        await(() -> callbacks.equals(List.of("in ljubljana-center", "out ljubljana-center", "in maribor-center")));
        assertEquals("ljubljana-center", attribute("exit_geofence", "geofence_id"));
        await(() -> CollectorServer.events(device()).stream().anyMatch(e -> "enter_geofence".equals(e.get("eventType").getAsString())
                && "maribor-center".equals(e.getAsJsonObject("eventAttributes").get("geofence_id").getAsString())));
    }

    private static List<String> recordGeofenceCallbacks() {
        // Copy-on-write, because callbacks may be added from SDK threads while await reads the
        // list from the test thread.
        List<String> callbacks = new CopyOnWriteArrayList<>();
        SASCollector.getInstance().setGeofenceCallback(new SASCollector.GeofenceCallback() {
            @Override
            public void geofenceEntered(String regionID) {
                callbacks.add("in " + regionID);
            }

            @Override
            public void geofenceExited(String regionID) {
                callbacks.add("out " + regionID);
            }

            @Override
            public void beaconDiscovered(String beaconHash, short major, short minor) {
                callbacks.add("beacon " + major + "/" + minor);
            }
        });
        return callbacks;
    }

    /** Answers the SDK's pending location request with a fix and runs the update service it starts. */
    private static void deliverRequestedFix(Application app, LocationManager locations, double latitude, double longitude) {
        // Uses the best enabled provider for empty criteria, assuming it is the one the SDK asked
        // for, so the fix answers its pending request.
        shadowOf(locations).simulateLocation(fix(locations.getBestProvider(new Criteria(), true), latitude, longitude));
        Intent update = shadowOf(app).getNextStartedService();
        // The fix must have made the SDK start exactly this service action; otherwise the test
        // stops here.
        assertEquals(SASCollectorIntentService.ACTION_LOCATION_UPDATE, update.getAction());
        // The service is not run automatically, so it is built and given one start command (flags
        // 0, start id 1).
        Robolectric.buildService(SASCollectorIntentService.class, update).create().startCommand(0, 1);
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Gives the fix the current time rather than leaving it at zero.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static ScanResult iBeacon(BluetoothAdapter adapter, String uuid, int major, int minor) {
        UUID id = UUID.fromString(uuid);
        // 27 bytes: a length byte of 26 counts the bytes after it, then five header bytes, the
        // 16-byte UUID as two big-endian longs, major and minor as big-endian shorts, and one
        // final byte.
        byte[] record = ByteBuffer.allocate(27).put((byte) 26).put((byte) 0xff).put((byte) 0x4c).put((byte) 0)
                .put((byte) 0x02).put((byte) 0x15).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59).array();
        // RSSI -65 and timestamp 0, from a fixed device address.
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -65, 0);
    }
}
