/*
 * Runs one Bluetooth LE scan window each time run is called: it starts an unfiltered scan, stops
 * it after five seconds, and decodes the manufacturer data of each result into a Beacon. Beacons
 * that match the geofence's SimpleBeacon list are collected for the window. The listener hears of
 * a beacon the first time it is seen in a window, and only if the previous window did not see it.
 * Both sets are guarded by this object's lock, because run and the scan callback can run on
 * different threads.
 */
package com.ralnoro.mkt.mobile.sdk.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.domain.SimpleBeacon;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * One Bluetooth LE scan window for the iBeacons of a geofence, run periodically. A beacon of the
 * fence is reported when it is in range and was not in the previous window.
 */
public class BeaconScan implements Runnable {

    private static final String TAG = BeaconScan.class.getSimpleName();
    private static final int APPLE_COMPANY_ID = 0x004C;
    private static final long SCAN_WINDOW_MS = 5000;

    private final List<SimpleBeacon> beacons;
    private final String geofenceId;
    private final BeaconScanListener listener;

    /**
     * Beacons seen in the current window; run moves this set to previouslyInRange and starts a new
     * empty one.
     */
    private Set<Beacon> inRange = new HashSet<>();
    private Set<Beacon> previouslyInRange = new HashSet<>();

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            SLog.w(TAG, "Beacon scan failed: %d", errorCode);
        }
    };

    BeaconScan(List<SimpleBeacon> beacons, String geofenceId, BeaconScanListener listener) {
        this.beacons = beacons;
        this.geofenceId = geofenceId;
        this.listener = listener;
    }

    @Override
    public void run() {
        BluetoothManager manager = (BluetoothManager) InternalSingleton.get().getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        final BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // There is no scanner when the service or adapter is missing, when the device lacks
        // Bluetooth LE, or when Bluetooth is off. In that case the window is skipped and the sets
        // keep their contents.
        if (scanner == null) {
            SLog.w(TAG, "Bluetooth LE scanner not available.");
            return;
        }

        synchronized (this) {
            // Rotating the sets before scanning means a beacon seen in consecutive windows is
            // reported only once, and is reported again after it goes unseen for a whole window.
            previouslyInRange = inRange;
            inRange = new HashSet<>();
        }
        try {
            // Stops any scan still open with this callback, so that startScan does not fail
            // because the callback is already registered.
            scanner.stopScan(callback);
            scanner.startScan(null, new ScanSettings.Builder().build(), callback);
            // The window closes on the common executor after SCAN_WINDOW_MS; stopping with the
            // same callback instance ends this scan.
            InternalSingleton.get().getCommonExecutor().schedule(() -> scanner.stopScan(callback), SCAN_WINDOW_MS, TimeUnit.MILLISECONDS);
        } catch (SecurityException e) {
            SLog.e(TAG, "Not allowed to scan for beacons: " + e.getMessage());
        }
    }

    //region Scan results
    private void found(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        // Data shorter than 23 bytes cannot hold the two header bytes plus the 21 bytes read
        // below, and records with any other header are not decoded.
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }

        // Reads big-endian from offset 2: a 16-byte UUID as two longs, then major and minor as
        // signed shorts, then a signed tx power byte, 21 bytes in all.
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 21);
        String uuid = new UUID(buffer.getLong(), buffer.getLong()).toString();
        short major = buffer.getShort();
        short minor = buffer.getShort();
        byte txPower = buffer.get();
        // Distance estimate from tx power and RSSI, 10^((txPower - rssi)/20). For example, txPower
        // -59 and RSSI -79 give 10^(20/20) = 10, and each further 20 dB drop multiplies the result
        // by 10.
        Beacon beacon = new Beacon(uuid, major, minor, (float) Math.pow(10, (txPower - result.getRssi()) / 20.0));
        if (!isOfFence(beacon)) {
            return;
        }

        boolean isNew;
        synchronized (this) {
            // add returns false for a beacon already seen in this window, so a beacon is reported
            // at most once per window; the listener is called outside the lock.
            isNew = inRange.add(beacon) && !previouslyInRange.contains(beacon);
        }
        if (isNew) {
            SLog.d(TAG, "Beacon in range: " + beacon);
            listener.newBeaconInRange(geofenceId, beacon);
        }
    }

    private boolean isOfFence(Beacon beacon) {
        for (SimpleBeacon b : beacons) {
            // UUIDs are compared ignoring case; major and minor are signed shorts on both sides,
            // so values above 32767 still match.
            if (beacon.getUUID().equalsIgnoreCase(b.getUuid()) && beacon.getMajor() == b.getMajor() && beacon.getMinor() == b.getMinor()) {
                return true;
            }
        }
        return false;
    }
    //endregion
}
