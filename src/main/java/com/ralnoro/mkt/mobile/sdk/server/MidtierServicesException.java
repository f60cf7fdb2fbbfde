/*
 * Carries the ErrorData for a failed server call, plus a URL the caller can attach after
 * construction.
 */
package com.ralnoro.mkt.mobile.sdk.server;

import com.ralnoro.mkt.mobile.sdk.domain.ErrorData;

/**
 * Exception class that wraps error data returned from the midtier server.
 * 
 *
 */
public class MidtierServicesException extends Exception {
	private ErrorData data;
	private String url;
	
	public MidtierServicesException(ErrorData data) {
		this.data = data;
	}
	
	/**
	 * Wrapping a throwable gives code -1 and the cause's localized message, so handlers still
	 * receive an ErrorData.
	 */
	public MidtierServicesException(Throwable t) {
		super(t);
		data = new ErrorData();
		data.setCode(-1);
		data.setMessage(t.getLocalizedMessage());
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public ErrorData getErrorData() {
		return this.data;
	}
}
