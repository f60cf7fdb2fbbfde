package com.ralnoro.mkt.mobile.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ralnoro.mkt.mobile.sdk.offline.OfflineEventManager;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The manifest's application as Robolectric starts it in tests (it picks "Test" + the class name):
 * like a device at install time, it first grants the manifest's normal permissions. At the end of each
 * test it shuts the SDK down and drops it, so that the next test's application starts a fresh one, as a
 * new process would (no identity or deferred task left from the previous test).
 */
public class TestMonitoredMultiDexApplication extends MonitoredMultiDexApplication {

    @Override
    public void onCreate() {
        // Permissions are granted before super.onCreate because the SDK starts there.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }

    /** Shuts down, wakes the stopped event thread (shutdown does not), waits for it to end, then drops the SDK. */
    @Override
    public void onTerminate() {
        InternalSingleton sdk = (InternalSingleton) SASCollector.getInstance();
        sdk.shutdown();
        // One 5-second deadline covers all waiting.
        long end = System.currentTimeMillis() + 5000;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // An empty push wakes the event thread if it is blocked waiting for events. Join in
            // 100 ms steps until it ends or the deadline passes.
            while (thread.getName().equals("SASCollector Event Thread") && thread.isAlive() && System.currentTimeMillis() < end) {
                OfflineEventManager.getInstance().push(Collections.emptyList());
                try {
                    thread.join(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        // Stops pending tasks so none run into the next test.
        sdk.getCommonExecutor().shutdownNow();
        try {
            // Clearing the static instance makes getInstance build a new SDK in the next test.
            Field instance = SASCollector.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}
