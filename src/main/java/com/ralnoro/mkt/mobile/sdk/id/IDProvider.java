package com.ralnoro.mkt.mobile.sdk.id;

/**
 * Makes device ids. An id begins and ends with two hex digits (the device id seed is taken from them).
 */
public interface IDProvider {

    /**
     * UUIDProvider meets this rule, because a UUID string starts and ends with hex digits.
     */
    String generateID();
}
