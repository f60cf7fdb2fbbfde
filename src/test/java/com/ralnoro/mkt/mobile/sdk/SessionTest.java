/*
 * Checks how the SDK binds its session to the web: the "_ci_" parameter built from device id and
 * session id, URL decoration that keeps existing query parameters, and a collector that sends its
 * session cookie quoted. The quoted-cookie mode is a stub switch that is always reset in a finally
 * block, so later tests see plain cookies.
 */
package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.ralnoro.mkt.mobile.sdk.offline.OfflineEventManager;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends CollectorTestBase {

    @Test
    public void webHandOffCarriesDeviceAndSession() {
        SASCollector collector = SASCollector.getInstance();
        // With no activity started yet, there is no URL to decorate and null comes back.
        assertNull(collector.getDecoratedWebSessionURL("https://www.izimobil.si/racun"));

        startActivity();
        await(() -> sdk().getSessionData().getCurrentSessionId() != null);
        // Device id without hyphens, then "*", session id, "*0*"; for device "ab-cd" and session
        // "s1" this gives "abcd*s1*0*", which the parameter must follow with digits.
        String binding = device().replace("-", "") + "*" + sdk().getSessionData().getCurrentSessionId() + "*0*";
        // Stars are escaped so the regex matches them literally.
        assertTrue(collector.getSessionBindingParameter().matches("_ci_=" + binding.replace("*", "\\*") + "\\d+"));
        // The existing "lang" parameter must survive decoration.
        Uri url = Uri.parse(collector.getDecoratedWebSessionURL("https://www.izimobil.si/racun?lang=sl"));
        assertEquals("sl", url.getQueryParameter("lang"));
        assertTrue(url.getQueryParameter("_ci_").startsWith(binding));
    }

    @Test
    public void quotedSessionCookieGivesSessionIdAndTimeouts() throws Exception {
        CollectorServer.setQuotedCookies(true);
        try {
            startActivity();
            await(() -> CollectorServer.session(device()) != null);
            await(() -> CollectorServer.session(device()).equals(sdk().getSessionData().getCurrentSessionId()));
            // Timeouts parsed from the quoted cookie, in milliseconds: 30 and 240 minutes.
            assertEquals(30 * 60000L, OfflineEventManager.sessionTimeout);
            assertEquals(240 * 60000L, OfflineEventManager.sessionMax);
            assertTrue(MidtierServicesFactory.newMidtierServices().hasSession());
        } finally {
            CollectorServer.setQuotedCookies(false);
        }
    }
}
