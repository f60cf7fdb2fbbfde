/*
 * Hands out MidtierServices; each call of newMidtierServices builds a new, unshared instance.
 */
package com.ralnoro.mkt.mobile.sdk.server;

/**
 * Gives the tasks their MidtierServices.
 */
public class MidtierServicesFactory {

    private MidtierServicesFactory() {
    }

    public static MidtierServices newMidtierServices() {
        return new MidtierServices();
    }
}
