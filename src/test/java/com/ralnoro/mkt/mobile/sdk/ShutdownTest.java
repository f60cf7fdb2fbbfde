/*
 * Checks that shutdown stops both app events and lifecycle events, and that a 422 answer from the
 * collector shuts the SDK down by itself.
 */
package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShutdownTest extends CollectorTestBase {

    @Test
    public void shutdownStopsEventsAndLifecycleEvents() throws InterruptedException {
        startActivity();
        // Waits for the focus event so it is the one event received before shutdown.
        attributes("focus");

        SASCollector.getInstance().shutdown();
        assertFalse(SASCollector.getInstance().isInitialized());
        SASCollector.getInstance().addAppEvent("after_shutdown", null);
        startActivity();
        // The absence of events cannot be awaited, so a fixed pause gives any late event time to
        // arrive.
        Thread.sleep(1000);
        assertEquals(List.of("focus"), received());
    }

    @Test
    public void collectorAnswering422ShutsSdkDown() {
        // An unknown tenant makes the stub answer 422, and the next event triggers it.
        SASCollector.getInstance().setTenantID("unknown-tenant");
        SASCollector.getInstance().addAppEvent("rejected", null);
        await(() -> !SASCollector.getInstance().isInitialized());
    }
}
