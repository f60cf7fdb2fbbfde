/*
 * Exercises the mobile-message path under Robolectric, from a push token reaching the collector
 * stub, through a push payload becoming a system notification whose content intent opens the app,
 * to large and small in-app messages shown inside the fragment tagged "sas.mobile.message.tag".
 * Every payload comes from message(), which varies only the template and the graphic, so
 * attributes such as creative id "c-7" can be checked against fixed values. The anonymous delegate
 * turns each callback into one string in delegateCalls, which the tests poll with await. Tests
 * that expect delegate calls register the delegate before the message is handled.
 */
package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnoro.mkt.mobile.sdk.domain.PushData;
import com.ralnoro.mkt.mobile.sdk.iam.LargeIAMRootView;
import com.ralnoro.mkt.mobile.sdk.iam.SASMobileMessagingDelegate2;
import com.ralnoro.mkt.mobile.sdk.iam.SmallIAMRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class MobileMessagesTest extends CollectorTestBase {

    /**
     * Copy-on-write so await can read it while callbacks append; entries are "<type> <uri>" for
     * actions and "dismissed" for dismissals.
     */
    private final List<String> delegateCalls = new CopyOnWriteArrayList<>();

    /**
     * Records callbacks only; it does not react to them, so the SDK's own handling stays what is
     * tested.
     */
    private final SASMobileMessagingDelegate2 delegate = new SASMobileMessagingDelegate2() {
        @Override
        public Intent getNotificationIntent(String link) {
            // Null means the delegate supplies no notification intent of its own.
            return null;
        }

        @Override
        public void action(String uri, SASMobileMessageType type) {
            delegateCalls.add(type + " " + uri);
        }

        @Override
        public void dismissed() {
            delegateCalls.add("dismissed");
        }
    };

    /**
     * Builds the payload JSON with one action, "Show", and "msg_closed" as dismiss event; graphic
     * is spliced in raw, so callers pass either the literal null (giving "graphic":null) or a URL
     * already wrapped in quotes.
     */
    private static String message(String template, String graphic) {
        return "{\"template\":\"" + template + "\",\"creativeId\":\"c-7\",\"taskId\":\"t-7\",\"eventId\":\"e-7\","
                + "\"dismissEvent\":\"msg_closed\",\"content\":{\"title\":\"Weekend bonus\",\"body\":\"Double data\","
                + "\"bodyFont\":{\"color\":\"#222222\",\"size\":12,\"style\":\"bold\"},\"graphic\":" + graphic + "},"
                + "\"actions\":[{\"label\":\"Show\",\"link\":\"izimobil://packages\",\"event\":\"msg_open\"}]}";
    }

    @Test
    public void tokenIsStoredAndPushShowsNotificationThatOpensApp() {
        SASCollector.getInstance().registerForMobileMessages("fcm-1");
        // Registration is asynchronous, so the test waits until the stub holds the token with its
        // "Android-" prefix for this device.
        await(() -> "Android-fcm-1".equals(CollectorServer.token(device())));

        Bundle push = new Bundle();
        // The payload travels under the "MobileMessage" key, and the push-notification template
        // makes it a system notification rather than an in-app view.
        push.putString("MobileMessage", message("creative.pushNotification", "null"));
        assertTrue(SASCollector.getInstance().handleMobileMessage(push));

        ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        // The notification is posted asynchronously, so its count is polled before it is read.
        await(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Weekend bonus", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The spot id is the template with the app id prefix seen in the expected value.
        assertEquals("izimobil_creative.pushNotification", attribute("spot_change", "spot_id"));
        assertEquals("yes", attribute("spot_viewable", "FromMobileWorker"));

        // Copies the intent saved in the notification's pending intent and points it at
        // FragmentActivity, so Robolectric can build the activity the tap would open.
        Intent opened = new Intent(shadowOf(notification.contentIntent).getSavedIntent()).setClass(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        Robolectric.buildActivity(FragmentActivity.class, opened).setup();
        assertEquals("izimobil/izimobil://packages", attribute("msg_open", "uri")); // a new load's uri gets the app id
        assertEquals("c-7", attribute("msg_open", "creative_id"));
    }

    @Test
    public void largeInAppActionSendsEventAndReachesDelegate() {
        // Set before the message arrives so the action callback can reach it.
        SASCollector.getInstance().setMobileMessagingDelegate2(delegate);
        ActivityController<FragmentActivity> activity = startActivity();
        // The URL is wrapped in quotes here because message() inserts the graphic unquoted.
        String graphic = "\"" + CollectorServer.graphicUrl(320, 227) + "\"";
        // The same entry point takes a Map as well as the Bundle used for pushes.
        assertTrue(SASCollector.getInstance().handleMobileMessage(Map.of("MobileMessage", message("creative.mobileInAppMessage.large", graphic))));

        // The view appears asynchronously in the message fragment, so shownMessage waits for the
        // large root layout.
        View view = shownMessage(activity, LargeIAMRootView.TAG_ROOT_LAYOUT);
        assertNotNull(((ImageView) view.findViewWithTag(LargeIAMRootView.TAG_GRAPHIC)).getDrawable());
        assertEquals("c-7", attribute("spot_viewable", "creative_id"));
        view.findViewWithTag(LargeIAMRootView.TAG_BUTTON[0]).performClick();

        assertEquals("izimobil://packages", attribute("msg_open", "uri"));
        // The event is asserted at once, but the delegate call is awaited, as it may land later.
        await(() -> delegateCalls.contains("IN_APP_MESSAGE izimobil://packages"));
    }

    @Test
    public void largeInAppActionWithoutBackgroundGetsItsBorderAlone() {
        // Parses PushData directly and builds the view without the SDK's message flow; with
        // graphic null the button has no background layer.
        PushData data = sdk().getJsonHandler().fromJson(message("creative.mobileInAppMessage.large", "null"), PushData.class);
        LargeIAMRootView view = new LargeIAMRootView(startActivity().get(), data, null);

        // a null layer makes LayerDrawable's constructor throw before Android 6 (minSdk 21)
        LayerDrawable layers = (LayerDrawable) view.findViewWithTag(LargeIAMRootView.TAG_BUTTON[0]).getBackground();
        // One layer only: the border, drawn as a stroke.
        assertEquals(1, layers.getNumberOfLayers());
        assertEquals(Paint.Style.STROKE, ((ShapeDrawable) layers.getDrawable(0)).getPaint().getStyle());
    }

    @Test
    public void smallInAppIsDismissedOnPauseAsSettingsSay() {
        // Turns on dismissal of in-app messages when the activity pauses.
        sdk().setConfigurationOption("dismiss.in-app.on.activity.pause", "true");
        SASCollector.getInstance().setMobileMessagingDelegate2(delegate);
        ActivityController<FragmentActivity> activity = startActivity();
        String graphic = "\"" + CollectorServer.graphicUrl(85, 76) + "\"";
        assertTrue(SASCollector.getInstance().handleMobileMessage(Map.of("MobileMessage", message("creative.mobileInAppMessage.small", graphic))));

        View view = shownMessage(activity, SmallIAMRootView.TAG_ROOT_LAYOUT);
        assertNotNull(((ImageView) view.findViewWithTag(SmallIAMRootView.TAG_GRAPHIC)).getDrawable());
        // The pause alone must dismiss the message; nothing is clicked.
        activity.pause();

        // The payload's dismissEvent, "msg_closed", is sent with the small template's spot id.
        assertEquals("izimobil_creative.mobileInAppMessage.small", attribute("msg_closed", "spot_id"));
        await(() -> delegateCalls.contains("dismissed"));
    }

    /**
     * Polls until the message fragment exists, has a view and holds the tagged view, then looks it
     * up again, since the lambda's locals do not outlive the wait.
     */
    private static View shownMessage(ActivityController<FragmentActivity> activity, Object tag) {
        await(() -> {
            Fragment fragment = activity.get().getSupportFragmentManager().findFragmentByTag("sas.mobile.message.tag");
            return fragment != null && fragment.getView() != null && fragment.getView().findViewWithTag(tag) != null;
        });
        return activity.get().getSupportFragmentManager().findFragmentByTag("sas.mobile.message.tag").getView().findViewWithTag(tag);
    }
}
