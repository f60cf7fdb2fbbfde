package com.ralnoro.mkt.mobile.sdk.domain;

/**
 * The push token of a device, as it is sent to the server.
 */
public class TokenData {

    /**
     * These fields have only setters; Gson writes them under these names.
     */
    private String deviceId;
    private String token;
    private String appId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
