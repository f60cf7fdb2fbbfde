/*
 * Hands out one shared factory that opens a connection for a URL and logs a warning when the
 * connection returned is not an HttpsURLConnection. The connection comes back unconnected, so
 * callers still set the method and headers.
 */
package com.ralnoro.mkt.mobile.sdk.server;

import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * A factory for establishing HttpURLConnections.
 *
 */
public class HttpURLConnectionFactory {

	private final String TAG = HttpURLConnectionFactory.class.getSimpleName();

	private static HttpURLConnectionFactory instance;
	
	private HttpURLConnectionFactory() { }

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static HttpURLConnectionFactory getInstance() {
		if(instance == null) {
			instance = new HttpURLConnectionFactory();
		}
		return instance;
	}
	
	/**
	 * The cast throws ClassCastException for URLs whose handler does not return an HTTP
	 * connection, such as file URLs.
	 */
	public HttpURLConnection open(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		
		if(!(connection instanceof HttpsURLConnection)) {
            SLog.w(TAG,"Opening unsecured HTTP channel.");
        }
        
        return connection;
	}
}
