/*
 * Sends one identity value and type for a device to the server, along with device details built
 * from the Android context, the application id and the current load id. It then reports the
 * outcome to an optional callback. On any failure it clears the last stored identity in session
 * data before calling back with false.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import android.content.Context;
import android.util.Log;

import com.ralnoro.mkt.mobile.sdk.DeviceAndApplicationInfoHelper;
import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.domain.IdentityData;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServices;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesFactory;

import java.util.Map;

/**
 * Sends an identity to the midtier services framework.
 * 
 *
 */
public class IdentityTask extends BaseSASCollectorTask {

	private final String TAG = IdentityTask.class.getSimpleName();

	private Context context;
	private String value;
	private String type;
	private String deviceId;
	private SASCollector.IdentityCallback callback;

	public IdentityTask(Context context, String value, String type, String deviceId, SASCollector.IdentityCallback callback) {
		this.context = context;
		this.value = value;
		this.type = type;
		this.deviceId = deviceId;
		this.callback = callback;
	}

	@Override
	public void run() {
		
		MidtierServices services = MidtierServicesFactory.newMidtierServices();
		
		try {
			// The device info is built inside the try block, so a failure here is reported the
			// same way as a server failure.
			Map<String,String> deviceInfo = DeviceAndApplicationInfoHelper.buildDeviceInfo(this.context);
			IdentityData data = new IdentityData();
			data.setType(this.type);
			data.setValue(this.value);
			data.setAppId(SASCollector.getInstance().getApplicationID());
			data.setLoadId(InternalSingleton.get().getSessionData().getCurrentLoadId());
			data.setVariables(deviceInfo);
			
			services.identity(deviceId, data);

			// if we got here, it was a success
			if(this.callback != null) {
				this.callback.onComplete(true);
			}
		} catch (Throwable t) {
			Log.e(TAG, "Error sending identity: " + t.getLocalizedMessage());
			// it failed, reset indicator
			InternalSingleton.get().getSessionData().clearLastIdentity();
			if(this.callback != null) {
				this.callback.onComplete(false);
			}
		}
		
	}
}
