package com.ralnoro.mkt.mobile.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The manifest's application as Robolectric starts it in tests (it picks "Test" + the class name):
 * like a device at install time, it first grants the manifest's normal permissions.
 */
public class TestMonitoredMultiDexApplication extends MonitoredMultiDexApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // as in a new process: no SDK left running on the previous test's application
        SASCollector.getInstance().shutdown();
        super.onCreate();
    }
}
