package com.ralnoro.mkt.mobile.sdk.tasks;

import android.os.SystemClock;

import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.domain.AdRequestRedirect;
import com.ralnoro.mkt.mobile.sdk.domain.ErrorData;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServices;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesException;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesFactory;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.net.HttpURLConnection;

/**
 * Gets the URL that represents a particular Ad Spot Id.
 * 
 *
 */
public class AdRequestRedirectTask extends BaseSASCollectorTask {
	
	/**
	 * Interface for consumers that want the raw Ad redirect URL.
	 * 
	 *
	 */
	public interface ResultHandler {
		void handleResult(String redirectUrl);
		void handleError(MidtierServicesException exception);
	}
	
	public static final String TAG = AdRequestRedirectTask.class.getSimpleName();
	private static final long SESSION_WAIT_TIMEOUT = 10000;
	private static final long SESSION_WAIT_SLEEP = 500;
	
	private String spotId;			// spot ID to get ad for
	private ResultHandler handler;	// callback
	private MidtierServicesException exception = null;
	private String redirectUrl = null;
		

	/**
	 * Vanilla constructor.
	 * 
	 * @param spotId The ad spot id to get ad for.
	 * @param handler The handler that will consume the task result, i.e. the redirect URL.
	 */
	public AdRequestRedirectTask(String spotId, ResultHandler handler) {
		super();
		this.spotId = spotId;
		this.handler = handler;
	}

	/**
	 * Polls for a session every 500 ms for up to 10 s, then requests the redirect. The finally
	 * block always makes exactly one handler call: handleError if an exception was recorded,
	 * otherwise handleResult.
	 */
	@Override
	public void run() {
		try {
			MidtierServices services = MidtierServicesFactory.newMidtierServices();
			long waitRemaining = SESSION_WAIT_TIMEOUT;
			while(true) {
				if( services.hasSession() ) {
					// we have a session, we can finally do this
					String deviceId = SASCollector.getInstance().getDeviceID();
					String appId = SASCollector.getInstance().getApplicationID();
					AdRequestRedirect redirect = services.getAdRequestRedirect(spotId, deviceId, appId);
					// A null response is logged but not recorded as an error, so the handler
					// receives handleResult(null).
					if(redirect != null) {
						redirectUrl = redirect.getUrl();
					} else {
						SLog.e(TAG,"Invalid response for ad redirect.");
					}
					
					// if we got here, the contract has completed one or the other way
					// so we're done
					break;
				} else {
					// sleep, chief
					SLog.d(TAG,"Waiting for session...");
					SystemClock.sleep(SESSION_WAIT_SLEEP);
					waitRemaining -= SESSION_WAIT_SLEEP;
					// The wait counts down in sleep steps: 10000 - 20*500 = 0, so the timeout
					// fires after the 20th sleep.
					if(waitRemaining <=0) {
						// timeout; the handler is notified below
						ErrorData data = new ErrorData();
						data.setDetailedMessage("Timeout waiting for session to establish.");
						exception = new MidtierServicesException(data);
						
						// and break out
						break;
					}
				}
			}
		} catch(MidtierServicesException mse) {
			// Both branches keep the same exception. Only the log message differs, and a 404 is
			// reported as an unknown spot ID.
			ErrorData ed = mse.getErrorData();
			if (ed.getCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				SLog.e(TAG, "Spot ID %s not found.", spotId);
				exception = mse;
			} else {
				SLog.e(TAG, "Error getting Ad redirect: " + mse.getLocalizedMessage());
				exception = mse;
			}
		} catch (Throwable t) {
			// Any other failure, including runtime errors, is wrapped so the handler still gets
			// handleError.
			exception = new MidtierServicesException(t);
		} finally {
		
			if(handler != null) {
				if(exception != null) {
					handler.handleError(exception);
				} else {
					handler.handleResult(redirectUrl);
				}
			}
		
		}
	}
}
