package com.ralnoro.mkt.mobile.sdk.domain;

/**
 * Holds session data in memory.
 */
public class SessionData {

    /**
     * Number used during device seeding
     */
    private int deviceIdSeed = -1;

    /**
     * Current SAS tracking identifier.
     */
    private long currentCSI = 0;

    /**
     * Time of last event recorded by the SDK.
     */
    private long lastEvent = 0;

    /**
     * Time when last new session notification was sent.
     */
    private long lastNewSession = 0;

    /**
     * Device ID that was last used.
     */
    private String lastDeviceId = null;

    /**
     * Track the SAS tracking URI from the last event.
     */
    private String lastLoadUri = null;

    /**
     * Current load identifier.
     */
    private String currentLoadId = null;

    /**
     * Is this the first session?
     */
    private boolean firstSession = false;

    /**
     * Current session identifier.
     */
    private String currentSessionId = null;

    /**
     * Type of last identity used for event.
     */
    private String lastIdentityType = null;

    /**
     * Value of last identity used for event.
     */
    private String lastIdentityValue = null;

    public SessionData() {
    }

    public void setDeviceIdSeed(int deviceIdSeed) {
        this.deviceIdSeed = deviceIdSeed;
    }

    public int getDeviceIdSeed() {
        return deviceIdSeed;
    }

    public long getCurrentCSI() {
        return currentCSI;
    }

    public void setCurrentCSI(long currentCSI) {
        this.currentCSI = currentCSI;
    }

    public long getLastEvent() {
        return lastEvent;
    }

    public void setLastEvent(long lastEvent) {
        this.lastEvent = lastEvent;
    }

    public long getLastNewSession() {
        return lastNewSession;
    }

    public void setLastNewSession(long lastNewSession) {
        this.lastNewSession = lastNewSession;
    }

    public String getLastDeviceId() {
        return lastDeviceId;
    }

    public void setLastDeviceId(String lastDeviceId) {
        this.lastDeviceId = lastDeviceId;
    }

    public String getLastLoadUri() {
        return lastLoadUri;
    }

    public void setLastLoadUri(String lastLoadUri) {
        this.lastLoadUri = lastLoadUri;
    }

    public String getCurrentLoadId() {
        return currentLoadId;
    }

    public void setCurrentLoadId(String currentLoadId) {
        this.currentLoadId = currentLoadId;
    }

    public boolean isFirstSession() {
        return firstSession;
    }

    public void setFirstSession(boolean firstSession) {
        this.firstSession = firstSession;
    }

    public String getCurrentSessionId() {
        return currentSessionId;
    }

    public void setCurrentSessionId(String currentSessionId) {
        this.currentSessionId = currentSessionId;
    }

    /**
     * Resets the session fields to the initial values they declare. The last identity is kept;
     * clearLastIdentity resets it separately.
     */
    public void clear() {
        deviceIdSeed = -1;
        currentCSI = 0;
        lastEvent = 0;
        lastNewSession = 0;
        lastDeviceId = null;
        lastLoadUri = null;
        currentLoadId = null;
        firstSession = false;
        currentSessionId = null;
    }

    public void clearLastIdentity() {
        lastIdentityType = null;
        lastIdentityValue = null;
    }

    /**
     * Null is accepted for either value, but identityUnchanged then returns false for every input.
     */
    public void setLastIdentity(String lastIdentityType, String lastIdentityValue) {
        this.lastIdentityType = lastIdentityType;
        this.lastIdentityValue = lastIdentityValue;
    }

    public boolean identityUnchanged(String type, String value) {
        // Returns true only when both stored values are non-null and equal the arguments. After
        // clearLastIdentity, or before any identity is set, every identity counts as changed, even
        // a null one.
        return (lastIdentityType != null && lastIdentityType.equals(type)) && (lastIdentityValue != null && lastIdentityValue.equals(value));
    }
}
