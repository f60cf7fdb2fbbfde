/*
 * Sends a registration token for a device and application to the server once, logging any
 * exception instead of reporting it; callers get no result.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import android.util.Log;

import com.ralnoro.mkt.mobile.sdk.server.MidtierServices;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesFactory;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

/**
 * Sends a registration token to the midtier services framework.
 *
 *
 */
public class UpdateToken extends BaseSASCollectorTask{
    private final String TAG = UpdateToken.class.getSimpleName();
    private String token;
    private String deviceId;
    private String appId;
    public UpdateToken(String token, String deviceId, String appId) {
        this.token = token;
        this.deviceId = deviceId;
        this.appId = appId;
    }
    @Override
    public void run() {
        SLog.d(TAG, "Sending token for device %s", deviceId);
        MidtierServices services = MidtierServicesFactory.newMidtierServices();
        try {
            // Only Exception is caught, so an Error thrown by this call propagates to the
            // executor.
            services.updateToken(deviceId, token, appId);
        } catch (Exception e) {
            Log.e(TAG, "Error sending token: " + e.getLocalizedMessage());
        }
    }
}
