package com.ralnoro.mkt.mobile.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides an API to create custom app events.
 * <p>
 * Sample Code:
 *
 <pre>
 Map<String,String> eventAttributes = null;
 SASCollectorEvent event = null;
 int eventId = 0;
 HashMap<String, String> user_info2 = new HashMap<String, String>();

 // Build a simple custom application event
 event = new SASCollectorEvent("open_app");
 SASCollector.getInstance().addAppEvent(event);

 // Build an event using event attributes
 event = new SASCollectorEvent();
 eventAttributes = new HashMap<String, String>();
 eventAttributes.put("eventKey", "flight_booking");
 eventAttributes.put("arrival_date", "June 22");
 eventAttributes.put("destination", "Chicago");
 event.setAttributes(eventAttributes);
 SASCollector.getInstance().addAppEvent(event);
 event.setEventKey("update_user_profile");

 // JSON support
 event = new SASCollectorEvent();
 user_info2.clear();
 user_info2.put("first_name", "FirstName");
 user_info2.put("last_name", "LastName");
 eventAttributes.put("values", new JSONObject(user_info2).toString());
 event.setAttributes(eventAttributes);
 SASCollector.getInstance().addAppEvent(event);

 // Multiple values must be wrapped as JSON using JSONObject or JSONArray
 event.setEventKey("persona");
 eventAttributes.clear();
 eventAttributes.put("age", "35");
 eventAttributes.put("markets", new JSONArray("['Military', 'University', 'National Parks', 'Golf']").toString());
 event.setAttributes(eventAttributes);
 SASCollector.getInstance().addAppEvent(event);

 // Cart Items
 event = new SASCollectorEvent("cart_view");
 eventAttributes.clear();
 eventAttributes.put("amount", "1499.0");
 eventAttributes.put("x-id", "ZZTM47352536");
 eventAttributes.put("x-type", "bundle");
 event.setAttributes(eventAttributes);
 eventAttributes.clear();
 eventAttributes.put("x-dc", "USD");
 eventAttributes.put("item_price", "200.0");
 eventAttributes.put("item_quantity", "1");
 eventAttributes.put("item_name", "floor mat");
 event.addCartItem(eventAttributes);
 eventAttributes.clear();
 eventAttributes.put("x-dc", "USD");
 eventAttributes.put("item_price", "1299.0");
 eventAttributes.put("item_quantity", "1");
 eventAttributes.put("item_name", "sofa");
 event.addCartItem(eventAttributes);
 SASCollector.getInstance().addAppEvent(event)
 </pre>
 */
public class SASCollectorEvent {

	/**
	 * Null until set by a constructor or by setEventKey; toString prints it as "null".
	 */
	private String eventKey;

	/**
	 * Null until an attribute is added or a map is set. The two-argument constructor keeps the
	 * caller's own map, so later changes to that map show in this event, and addAttribute then
	 * writes into it.
	 */
	private Map<String,String> attributes;

	/**
	 * Never null: every constructor starts it as an empty list.
	 */
	private List<Map<String,String>> cartItems;

	/**
	 * Creates an empty event.
	 * <p>
	 * This constructor takes no arguments and sets the variables: eventKey and attributes to null.
     */
	public SASCollectorEvent() {
        eventKey = null;
        attributes = null;
        cartItems = new ArrayList<Map<String,String>>();
	}

	/**
	 * Creates a custom event with a key.
     * <p>
     * Attribute names must be strings and cannot contain any of the following characters and formatting: <code>: < > [ ] x_</code>
     * @param eventKey the custom key for this event
     */
	public SASCollectorEvent(String eventKey) {
        this.eventKey = eventKey;
        this.attributes = null;
        cartItems = new ArrayList<Map<String,String>>();
	}

	/**
	 * Creates a custom event with a key and additional attributes.
     * <p>
     * Attribute names must be strings and cannot contain any of the following characters and formatting: <code>: < > [ ] x_</code>
     * @param eventKey the custom key for this event
     * @param attributes the map of custom attributes
     */
	public SASCollectorEvent(String eventKey, Map<String,String> attributes) {
        this.eventKey = eventKey;
        this.attributes = attributes;
        cartItems = new ArrayList<Map<String,String>>();
	}

    /**
     * Adds an attribute into this event.
     * <p>
     * Attribute names must be strings and cannot contain any of the following characters and formatting: <code>: < > [ ] x_</code>
     * @param name the string name of the attribute
     * @param value the string value of the attribute
     */
	public void addAttribute(String name, String value) {
        // Created only on the first add, so an event with no attributes keeps attributes null.
        if(attributes == null)
            attributes = new HashMap<String,String>();

        attributes.put(name, value);
	}

    /**
     * Sets the key for this event.
     * <p>
     * The key is a string that identifies the event.
     * @param eventKey the custom key for this event
     */
	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

    /**
     * Returns the key associated with this event.
     * @return the custom key for this event
     */
	public String getEventKey() {
		return eventKey;
	}

    /**
     * Assigned a map of attributes to an event.
     * <p>
     * Attribute names must be strings and cannot contain any of the following characters and formatting: <code>: < > [ ] x_</code>
     * @param attributes the map of custom attributes
     */
	public void setAttributes(HashMap<String,String> attributes) {
		// Copied, so the caller may clear and reuse its map between events, as the sample does. A
		// null argument throws NullPointerException.
		this.attributes = new HashMap<String,String>(attributes);
	}

    /**
     * Returns all attributes for this event.
     * @return a map of attributes
     */
	public Map<String,String> getAttributes() {
		// The live map, or null if none was set; changes made through it alter this event.
		return attributes;
	}

	/**
	 * Returns the cart items of this event.
	 * 
	 */
	public List<Map<String,String>> getCartItems () {
		// The live list; each item in it is the copy made by addCartItem.
		return cartItems;
	}


	  /**
     * Add a cart item to this event.
     * @return Returns position of cart item in list.
     * @param item map containing attributes for a single cart item.
     */
	public int addCartItem(Map<String,String> item) {
		// Copying lets the caller reuse one map for several items, as the sample does. A null item
		// throws NullPointerException.
		cartItems.add(new HashMap<String,String>(item));
		// The index holds only until an earlier item is removed: with items at 0, 1 and 2,
		// removing 0 moves the third item to 1.
		return cartItems.size()-1;
	}             
	    
	      
	/**
     * Removes an items from this event from a certain position on the cart item list.
     * @param position Index from the cart item list with the items that should be deleted. <br>
     */
	public void removeCartItems(int position) {
		// An out-of-range position is ignored rather than thrown.
		if (position>=0 && position<cartItems.size()) cartItems.remove(position);
	}
	       
	/**
     * Removes all items from this event.
     * 
     */
	public void clearCartItems() {
		cartItems.clear();
	}         


	@Override
	public String toString() {
		// Example: an event keyed "open_app" with no attributes and no cart items prints "open_app
		// null []".
		return String.format("%s %s %s", eventKey, attributes, cartItems);
	}
              
}
