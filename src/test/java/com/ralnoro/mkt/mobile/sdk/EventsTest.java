/*
 * Runs the marketing SDK under Robolectric and checks what its collector receives. One test checks
 * that single, cart and batched app events plus a page load each arrive with the expected
 * attributes and are reported to the event callback. Another checks that cart items added from one
 * reused map stay separate. A third checks that events sent while the tag server is unreachable
 * wait in the local database and are flushed once the server is reachable again.
 */
package com.ralnoro.mkt.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.mkt.mobile.sdk.database.EventsDataSource;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends CollectorTestBase {

    @Test
    public void appEventsReachCollectorAndAreReportedDelivered() {
        List<String> delivered = new ArrayList<>();
        SASCollector collector = SASCollector.getInstance();
        // The callback receives the event type of each event reported delivered; the list is read
        // at the end to count them.
        collector.setEventCallback(delivered::add);

        collector.addAppEvent("promo_view", Map.of("promo", "summer"));
        SASCollectorEvent cart = new SASCollectorEvent("cart_view");
        cart.addAttribute("amount", "10.00");
        cart.addCartItem(Map.of("item_name", "voucher"));
        collector.addAppEvent(cart);
        collector.addAppEvents(Arrays.asList(new SASCollectorEvent("faq_open"), new SASCollectorEvent("terms_open")));
        // Produces an event of type load whose uri attribute carries the page name with an
        // izimobil/ prefix, as asserted below.
        collector.newPage("dashboard");

        // Each attribute call first waits for an event of that type to arrive, so these asserts do
        // not race the sending thread.
        assertEquals("summer", attribute("promo_view", "promo"));
        // One cart item was added, so the SDK's count attribute reads "1".
        assertEquals("1", attribute("cart_view", "totalCartItems"));
        // Items are numbered from 1 and serialised as key=value text.
        assertEquals("item_name=voucher", attribute("cart_view", "cartitem.1"));
        // Only waits for the last batched event to arrive; faq_open is covered by the callback
        // check below.
        attributes("terms_open");
        assertEquals("izimobil/dashboard", attribute("load", "uri"));
        // Five deliveries: promo_view, cart_view, faq_open, terms_open and load.
        await(() -> delivered.size() == 5);
        assertTrue(delivered.containsAll(Arrays.asList("promo_view", "cart_view", "faq_open", "terms_open", "load")));
    }

    @Test
    public void cartItemsFromOneReusedMapStayApart() {
        SASCollectorEvent cart = new SASCollectorEvent("cart_view");
        Map<String, String> item = new HashMap<>();
        item.put("item_name", "floor mat");
        cart.addCartItem(item);
        // The same map is cleared and refilled after the first add, so the first item survives
        // only if the event kept its own copy.
        item.clear();
        item.put("item_name", "sofa");
        cart.addCartItem(item);
        SASCollector.getInstance().addAppEvent(cart);

        assertEquals("item_name=floor mat", attribute("cart_view", "cartitem.1"));
        assertEquals("item_name=sofa", attribute("cart_view", "cartitem.2"));
    }

    @Test
    public void eventsAreKeptOfflineAndSentWhenServerIsBack() {
        SASCollector collector = SASCollector.getInstance();
        // An .invalid host never resolves, so sends fail and the event has to be stored locally.
        collector.setTagServer("http://offline.invalid:8081");
        // Attributes may be null for an event with no attributes.
        collector.addAppEvent("while_offline", null);
        // The stored row is read straight from the database, so this proves the event was kept,
        // not dropped.
        await(() -> storedEvents().size() == 1);
        assertEquals("while_offline", storedEvents().get(0).getEventType());

        collector.setTagServer("http://collector.sdk.example:8081");
        collector.addAppEvent("back_online", null);
        await(() -> received().containsAll(Arrays.asList("while_offline", "back_online")));
        // Checked after both events arrived: the database is emptied once the stored event is
        // delivered.
        assertTrue(storedEvents().isEmpty());
    }

    private static List<MobileEvent> storedEvents() {
        EventsDataSource ds = EventsDataSource.getInstance();
        // Locks the shared data source so the SDK cannot open or close it between this open, read
        // and close.
        synchronized (ds) {
            ds.open();
            try {
                return ds.getAllEvents();
            } finally {
                ds.close();
            }
        }
    }
}
