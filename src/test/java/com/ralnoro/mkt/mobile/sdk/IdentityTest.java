/*
 * Checks the SDK's identity calls against the collector. identity binds a customer id only once a
 * session exists, reports success through its callback and skips a repeat of the same binding.
 * identityWithType sends an identity event. detachIdentity unbinds and starts a new session, and
 * shutdownAndDetachIdentity still finishes the unbind after the SDK is shut down. The last test
 * checks that server errors and an unreachable server report false and leave the identity free to
 * be sent again.
 */
package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest extends CollectorTestBase {

    /**
     * Holds the last callback value; null means the callback has not run yet, which is why it is
     * reset before each new call.
     */
    private final AtomicReference<Boolean> result = new AtomicReference<>();

    @Test
    public void identityAsDashboardCallsItBindsOnceSessionIsOpen() throws InterruptedException {
        SASCollector.getInstance().identity("s_1001", "customer_id", result::set);
        // Gives the SDK a full second to act; with no activity started there is no session, so the
        // callback must still be pending.
        Thread.sleep(1000);
        assertNull("waits for a session", result.get());
        assertNull(CollectorServer.identity(device()));

        // Starting an activity opens the session that the pending identity call was waiting for.
        startActivity();
        await(() -> result.get() != null);
        assertTrue(result.get());
        JsonObject bound = CollectorServer.identity(device());
        assertEquals("customer_id", bound.get("type").getAsString());
        assertEquals("s_1001", bound.get("value").getAsString());
        // The binding also carries the app id, izimobil.
        assertEquals("izimobil", bound.get("appId").getAsString());

        result.set(null);
        SASCollector.getInstance().identity("s_1001", "customer_id", result::set);
        // No await: for an unchanged identity the callback runs at once with true and nothing is
        // sent.
        assertTrue("a repeated identity is not sent again", result.get());
        // A null callback must be accepted without an exception.
        SASCollector.getInstance().identity("s_1001", "customer_id", null);
    }

    @Test
    public void identityWithTypeSendsIdentityEvent() {
        SASCollector.getInstance().identityWithType("email_id", "ana@example.si");
        // Unlike identity, this sends a regular event of type identity, so it is read through
        // attributes rather than the bound identity.
        JsonObject attributes = attributes("identity");
        assertEquals("email_id", attributes.get("logon_type").getAsString());
        assertEquals("ana@example.si", attributes.get("logon_value").getAsString());
        assertEquals("Android", attributes.get("mobile_platform").getAsString());
    }

    @Test
    public void detachUnbindsAndStartsNewSession() {
        startActivity();
        SASCollector.getInstance().identity("s_2002", "customer_id", result::set);
        await(() -> CollectorServer.identity(device()) != null);
        String firstSession = sdk().getSessionData().getCurrentSessionId();

        SASCollector.getInstance().detachIdentity(result::set);
        await(() -> CollectorServer.identity(device()) == null);
        // The second focus event comes from the new session that detach starts.
        await(() -> received().stream().filter("focus"::equals).count() == 2);
        // The session id must be present and differ from the one before detach.
        await(() -> sdk().getSessionData().getCurrentSessionId() != null && !firstSession.equals(sdk().getSessionData().getCurrentSessionId()));
        assertTrue(result.get());

        SASCollector.getInstance().identity("s_2002", "customer_id", null);
        await(() -> CollectorServer.identity(device()) != null);
        result.set(null);
        SASCollector.getInstance().shutdownAndDetachIdentity(result::set);
        // Shutdown takes effect at once, while the unbind completes later and is awaited below.
        assertFalse(SASCollector.getInstance().isInitialized());
        await(() -> result.get() != null);
        assertTrue(result.get());
        assertNull(CollectorServer.identity(device()));
    }

    @Test
    public void failedServerCallsReportFailure() {
        SASCollector.getInstance().detachIdentity(result::set);
        await(() -> result.get() != null);
        // Nothing has been bound yet, so the collector's 404 must reach the callback as false.
        assertFalse("404: nothing bound to detach", result.get());

        startActivity();
        await(() -> sdk().getSessionData().getCurrentSessionId() != null);
        SASCollector.getInstance().setTagServer("http://offline.invalid:8081");
        result.set(null);
        SASCollector.getInstance().identity("s_3003", "customer_id", result::set);
        await(() -> result.get() != null);
        assertFalse("unreachable", result.get());
        // A failed bind is not recorded as the current identity, so the same identity can be
        // retried.
        assertFalse("may be sent again", sdk().getSessionData().identityUnchanged("customer_id", "s_3003"));
    }
}
