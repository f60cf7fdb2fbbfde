package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends CollectorTestBase {

    @Test
    public void appStartInitialisesAndActivitiesOpenSession() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MonitoredMultiDexApplication);
        assertTrue(SASCollector.getInstance().isInitialized());
        assertEquals("http://collector.sdk.example:8081", SASCollector.getInstance().getTagServer());
        assertTrue(device().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));

        ActivityController<FragmentActivity> activity = startActivity();
        assertEquals("ns|nl", attribute("focus", "flags"));
        assertEquals("new", attribute("focus", "visitor_state"));
        await(() -> CollectorServer.session(device()) != null);
        await(() -> CollectorServer.session(device()).equals(sdk().getSessionData().getCurrentSessionId()));

        activity.pause().stop();
        attributes("defocus");

        String first = device();
        SASCollector.getInstance().resetDeviceID();
        assertNotEquals(first, device());
        assertEquals(device(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.ralnoro.mkt.mobile.sdk.SASCollector", Context.MODE_PRIVATE).getString("device.id", null));
    }
}
