/*
 * Checks app start and device identity: the manifest's application initialises the SDK with the
 * test collector, a first activity sends focus and opens a session the stub and SDK agree on, and
 * a device id reset is persisted. A second test checks that an activity opened from a notification
 * reports its open event once, even when it is recreated.
 */
package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends CollectorTestBase {

    @Test
    public void appStartInitialisesAndActivitiesOpenSession() {
        // Robolectric runs the manifest's application class, or a subclass of it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MonitoredMultiDexApplication);
        assertTrue(SASCollector.getInstance().isInitialized());
        assertEquals("http://collector.sdk.example:8081", SASCollector.getInstance().getTagServer());
        // The device id is a lowercase UUID string.
        assertTrue(device().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));

        ActivityController<FragmentActivity> activity = startActivity();
        // A first focus for a new visitor carries these flags.
        assertEquals("ns|nl", attribute("focus", "flags"));
        assertEquals("new", attribute("focus", "visitor_state"));
        await(() -> CollectorServer.session(device()) != null);
        // The session id is set asynchronously on both sides, so both waits are needed before
        // comparing.
        await(() -> CollectorServer.session(device()).equals(sdk().getSessionData().getCurrentSessionId()));

        // Pause then stop is what makes the defocus event.
        activity.pause().stop();
        attributes("defocus");

        String first = device();
        SASCollector.getInstance().resetDeviceID();
        assertNotEquals(first, device());
        // The new id is stored in the SDK's private preferences under "device.id".
        assertEquals(device(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.ralnoro.mkt.mobile.sdk.SASCollector", Context.MODE_PRIVATE).getString("device.id", null));
    }

    @Test
    public void notificationOpenIsRecordedOnceWhenItsActivityIsRecreated() {
        // Extras as a notification tap delivers them: notification id, the action's event and the
        // creative.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ACTION_EVENT_ID, "msg_open")
                .putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_CREATIVE_ID, "c-7");
        // Recreate runs onCreate again with the same intent, which must not report a second open.
        Robolectric.buildActivity(FragmentActivity.class, opened).setup().recreate();
        // Sent last, so waiting for it gives any duplicate "msg_open" time to arrive before
        // counting.
        SASCollector.getInstance().addAppEvent("after_rotation", null);

        await(() -> received().contains("after_rotation"));
        assertEquals(1, received().stream().filter("msg_open"::equals).count());
    }
}
