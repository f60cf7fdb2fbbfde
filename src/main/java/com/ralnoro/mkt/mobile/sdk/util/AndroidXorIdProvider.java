package com.ralnoro.mkt.mobile.sdk.util;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes page-load ids: the time XORed with the device id seed, plus a counter for loads within one millisecond.
 */
public class AndroidXorIdProvider {

    private final AtomicInteger counter = new AtomicInteger();

    public String generateLoadId() {
        // Only the low 16 bits of the seed are used; they are XORed into bits 48 to 63.
        long seed = InternalSingleton.get().getSessionData().getDeviceIdSeed() & 0xffffL;
        // Example: time 0x1000, counter 3, seed 0xab gives (0x100003) ^ 0xab000000000000 =
        // 0xab000000100003.
        long id = (System.currentTimeMillis() << 8 | (counter.incrementAndGet() & 0xff)) ^ (seed << 48);
        return Long.toHexString(id);
    }
}
