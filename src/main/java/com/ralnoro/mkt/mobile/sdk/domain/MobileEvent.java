package com.ralnoro.mkt.mobile.sdk.domain;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An event as it is sent to the collector server and kept in the offline store.
 */
public class MobileEvent {

    /** Whether an event may start a new session. */
    public enum SessionIndicator {
        /**
         * GeofenceManager uses NO_NEW_SESSION for geofence enter and exit events.
         */
        NONE,
        NO_NEW_SESSION,
        FORCE_NEW_SESSION
    }

    private String eventType;
    /**
     * Starts empty; an event read from JSON without this key keeps the empty map.
     */
    private Map<String, String> eventAttributes = new HashMap<>();
    /**
     * Written and read in UTC by JsonHandler's date adapter.
     */
    private Date eventDateTime;
    private String deviceId;
    private String appId;
    private String sessionId;
    private String loadId;
    /**
     * Field names are the JSON keys; renaming one changes what the server receives and what is
     * read back from the store.
     */
    private long csi;

    /** Read only before the event is buffered, so it is not sent. */
    private transient SessionIndicator sessionIndicator = SessionIndicator.NONE;

    //region Type and attributes
    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Map<String, String> getEventAttributes() {
        return eventAttributes;
    }

    /** Keeps a copy, since the SDK adds its own attributes to the event's map. */
    public void setEventAttributes(Map<String, String> eventAttributes) {
        // A null map throws NullPointerException; the copy also keeps later changes to the
        // caller's map out of the event.
        this.eventAttributes = new HashMap<>(eventAttributes);
    }

    /** @return the attribute's value, or null */
    public String getEventDetail(String key) {
        return eventAttributes.get(key);
    }
    //endregion

    //region Session, device and load
    public SessionIndicator getSessionIndicator() {
        return sessionIndicator;
    }

    public void setSessionIndicator(SessionIndicator sessionIndicator) {
        this.sessionIndicator = sessionIndicator;
    }

    public Date getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(Date eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public void setCsi(long csi) {
        this.csi = csi;
    }
    //endregion
}
