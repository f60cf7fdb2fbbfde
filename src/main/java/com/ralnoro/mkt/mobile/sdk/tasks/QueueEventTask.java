/*
 * Turns a batch of collector events into mobile events and hands them to the offline event manager
 * in a single push. Every event in the batch gets the same session indicator and the same
 * timestamp, plus the device and application ids. If any conversion throws, nothing is pushed and
 * the error is only logged.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.SASCollectorEvent;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.offline.OfflineEventManager;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Task implementation that converts collector events to mobile events and
 * queues them with the offline event manager.
 * 
 *
 */
public class QueueEventTask extends BaseSASCollectorTask {
	
	private final String TAG = QueueEventTask.class.getSimpleName();
	private static final long TIMEOUT = 10000;
	private static final long SLEEP = 500;
	
	private Date date = null;
	private List<SASCollectorEvent> events = null;
	private MobileEvent.SessionIndicator sessionIndicator = MobileEvent.SessionIndicator.NONE;
	
	public QueueEventTask(List<SASCollectorEvent> events, MobileEvent.SessionIndicator indicator) {
		// The timestamp is captured when the task is built, not when it runs, so a delayed run
		// keeps the batch's creation time.
		this.date = new Date();
		this.events = events;
		this.sessionIndicator = indicator;
	}
	
	public List<SASCollectorEvent> getEvents() {
		return events;
	}
	
	public MobileEvent.SessionIndicator getSessionIndicator() {
		return this.sessionIndicator;
	}
	
	/**
	 * Builds one mobile event from a collector event, folding its cart items into the attribute
	 * map.
	 */
	protected MobileEvent createEvent(SASCollectorEvent evt) {
		MobileEvent event = new MobileEvent();
		event.setEventType(evt.getEventKey());
		Map<String,String> attributes = evt.getAttributes();
		// A null attribute map is replaced with an empty one so cart items can still be added.
		if(attributes == null) {
			attributes = new HashMap<String,String>();
		}
		
		// now add cart items if there are any
		List<Map<String,String>> cartItems = evt.getCartItems();
		// For example, two items where the first is {sku: A1, qty: 2} give totalCartItems=2,
		// cartitem.1=sku=A1&qty=2 and cartitem.2 for the second item. Numbering starts at 1, and
		// the key order inside each string follows the item map's iteration order.
		if(cartItems.size() > 0) {
			attributes.put("totalCartItems", "" + cartItems.size());
			int i = 1;
			for(Map<String,String> cartItem : cartItems) {
				StringBuilder csv = new StringBuilder();
				String separator = "";
				Set<String> keys = cartItem.keySet(); 
				for(String key : keys) {
					String value = cartItem.get(key);
					csv.append(separator).append(key).append("=").append(value);
					separator = "&";
				}
				attributes.put("cartitem." + i, csv.toString());
				i++;
			}
		}
		
		event.setEventAttributes(attributes);
		
        event.setSessionIndicator(this.sessionIndicator);
        event.setEventDateTime(date);
        
        // The device and application ids are read when the task runs, unlike the date.
        event.setDeviceId(SASCollector.getInstance().getDeviceID());
        event.setAppId(SASCollector.getInstance().getApplicationID());
		return event;
	}

	@Override
	public void run() {
		
		try {
			ArrayList<MobileEvent> mobileEvents = new ArrayList<MobileEvent>();
			for(SASCollectorEvent evt : this.events) {
				mobileEvents.add(createEvent(evt));
				SLog.d(TAG, "Queuing event: %s", evt.getEventKey());
			}
			
			// queue it up
			OfflineEventManager.getInstance().push(mobileEvents);
			
		} catch (Exception e) {
			// Only Exception is caught, so an Error propagates to the executor.
			SLog.e(TAG, "Error queuing event: %s", e.getMessage());
			SLog.fullException(TAG, "QueueEventTask", e);
			return;
		}
	}
}
