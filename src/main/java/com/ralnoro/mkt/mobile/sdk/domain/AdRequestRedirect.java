package com.ralnoro.mkt.mobile.sdk.domain;

/**
 * The server's answer to a spot look-up: the URL of the ad content.
 */
public class AdRequestRedirect {

    /**
     * Gson fills this field from the response; there is no setter.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
