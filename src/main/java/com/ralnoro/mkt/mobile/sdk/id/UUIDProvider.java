package com.ralnoro.mkt.mobile.sdk.id;

import java.util.UUID;

/**
 * Device ids as random UUIDs.
 */
public class UUIDProvider implements IDProvider {

    @Override
    public String generateID() {
        // toString gives 36 lower-case characters: hex digits in groups of 8, 4, 4, 4 and 12,
        // joined by dashes.
        return UUID.randomUUID().toString();
    }
}
