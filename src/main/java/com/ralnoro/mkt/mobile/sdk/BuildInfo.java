package com.ralnoro.mkt.mobile.sdk;

/**
 * Holds the SDK build version.
 */
public class BuildInfo {

    /**
     * Reported as the SDK version in every device info map.
     */
    public static final String VERSION = "1.79.1";
}
