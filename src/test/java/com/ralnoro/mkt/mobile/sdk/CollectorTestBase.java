package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.CollectorServer;

/**
 * The SDK as the app starts it (MonitoredMultiDexApplication), against the collector replacement.
 * Each test's application initialises the SDK anew after the previous test's shutdown.
 */
public abstract class CollectorTestBase {

    @Before
    public void startCollector() {
        CollectorServer.start();
    }

    @After
    public void shutdownSdk() {
        SASCollector.getInstance().shutdown();
    }

    protected static InternalSingleton sdk() {
        return InternalSingleton.get();
    }

    protected static String device() {
        return sdk().getDeviceID();
    }

    protected static ActivityController<FragmentActivity> startActivity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    /** Waits up to 10 s for the condition, running the main looper meanwhile. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Event types the collector received from this device. */
    protected static List<String> received() {
        return CollectorServer.events(device()).stream().map(e -> e.get("eventType").getAsString()).collect(Collectors.toList());
    }

    /** Attributes of the first event of the type the collector received from this device. */
    protected static JsonObject attributes(String type) {
        await(() -> received().contains(type));
        return CollectorServer.events(device()).stream().filter(e -> type.equals(e.get("eventType").getAsString()))
                .findFirst().get().getAsJsonObject("eventAttributes");
    }

    protected static String attribute(String type, String key) {
        return attributes(type).get(key).getAsString();
    }
}
