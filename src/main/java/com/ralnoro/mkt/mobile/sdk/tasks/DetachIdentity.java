/*
 * Asks the server to detach the identity from a device, optionally starts a fresh session with a
 * focus event, and reports success or failure through an optional callback. The crossChannel flag
 * is passed straight to the server call.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import android.util.Log;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.SASCollectorEvent;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServices;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesFactory;

/**
 * Detaches an identity using the midtier services framework.
 * 
 *
 */
public class DetachIdentity extends BaseSASCollectorTask {

	private final String TAG = DetachIdentity.class.getSimpleName();

	private String deviceId;
	private boolean willSendNewFocusEvent;
	private SASCollector.DetachIdentityCallback callback;
	private boolean crossChannel;

	public DetachIdentity(String deviceId, boolean willSendNewFocusEvent, SASCollector.DetachIdentityCallback callback, boolean crossChannel) {
		this.callback = callback;
		this.deviceId = deviceId;
		this.willSendNewFocusEvent = willSendNewFocusEvent;
		this.crossChannel = crossChannel;
	}

	@Override
	public void run() {
		
		MidtierServices services = MidtierServicesFactory.newMidtierServices();
		
		try {
			services.detachIdentity(deviceId, crossChannel);
			
			// This runs only after the server call returned without throwing; the session is
			// marked as first before the focus event is queued with FORCE_NEW_SESSION.
			if(willSendNewFocusEvent) {
				InternalSingleton.get().getSessionData().setFirstSession(true);
				InternalSingleton.get().addAppEventInternal(
						new SASCollectorEvent("focus", null), 
						MobileEvent.SessionIndicator.FORCE_NEW_SESSION);
			}
			
			// if we got here, it was a success
			if(this.callback != null) {
				this.callback.onComplete(true);
			}
		} catch (Throwable t) {
			// Any throwable is caught here, including one from the session code above, so the
			// callback still receives false.
			Log.e(TAG, "Error detaching identity: " + t.getLocalizedMessage());
			if(this.callback != null) {
				this.callback.onComplete(false);
			}
		}
		
	}
}
