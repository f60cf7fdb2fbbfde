/*
 * Sends the SDK's HTTP requests to the configured tag server and keeps the server's session cookie
 * in the WebView CookieManager. Public methods build a URI from the tag server address plus path
 * segments (endpoint, tenant ID, then resource keys) and pass it to executeHttp. executeHttp
 * serializes any request object to JSON, attaches the stored cookies, sends the request and
 * deserializes a 2xx body into the requested type. While reading response headers, executeHttp
 * stores each Set-Cookie value and, from the session cookie, updates the current session ID and
 * the offline manager's static timeouts. Status 422 and SSL failures shut the collector down, and
 * other non-2xx codes become a MidtierServicesException carrying the code and URL.
 */
package com.ralnoro.mkt.mobile.sdk.server;

import android.net.Uri;
import android.webkit.CookieManager;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.JsonHandler;
import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.domain.AdRequestRedirect;
import com.ralnoro.mkt.mobile.sdk.domain.ErrorData;
import com.ralnoro.mkt.mobile.sdk.domain.EventList;
import com.ralnoro.mkt.mobile.sdk.domain.GeofenceContainer;
import com.ralnoro.mkt.mobile.sdk.domain.IdentityData;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.domain.SessionData;
import com.ralnoro.mkt.mobile.sdk.domain.SimpleGeofence;
import com.ralnoro.mkt.mobile.sdk.domain.TokenData;
import com.ralnoro.mkt.mobile.sdk.domain.VersionedAPIData;
import com.ralnoro.mkt.mobile.sdk.offline.OfflineEventManager;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

// This class handles all tag server interaction

public class MidtierServices {

	private static final String TAG = "MidtierServices";

	// special signs used regarding http communications
	private static final String HTTP_DEFAULT_CONTENT_TYPE = "application/json";
	private static final String HTTP_HEADER_ACCEPT = "Accept"; 
	private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	private static final String HTTP_HEADER_COOKIE = "Cookie";
	private static final String HTTP_HEADER_CONTENT_LENGTH ="Content-Length";
	private static final String HTTP_HEADER_SET_COOKIE = "Set-Cookie";
	private static final String HTTP_USER_AGENT = "SASCollector";
	private static final String HTTP_HEADER_USER_AGENT = "User-Agent";
	/**
	 * Name of the session cookie. executeHttp parses its value as three dot-separated fields:
	 * session ID, idle timeout in minutes and maximum session length in minutes.
	 */
	private static final String COOKIE_SI_M_SID = "_SI_M_SID";
	
	// URL path segments to talk to
	private static final String REST_ENDPOINT_EVENTS = "e";
	private static final String REST_ENDPOINT_GEOFENCES = "geofences";
	private static final String REST_ENDPOINT_SPOT = "spots";
	private static final String REST_ENDPOINT_PUSH_TOKEN = "tokens";
	private static final String REST_ENDPOINT_DEVICES = "device";
	/**
	 * Query parameter names that getGeofences adds to carry the device position.
	 */
	private static final String REST_ENDPOINT_PARAM_LATITUDE = "latitude";
	private static final String REST_ENDPOINT_PARAM_LONGITUDE = "longitude";
	
	// enumeration of HTTP methods to use
	private enum HttpMethod {
		GET,
		POST,
		PUT,
		DELETE
	}

	// helper class to convert objects into JSON and vice versa
	private JsonHandler jsonHandler = new JsonHandler();

	/**
	 * Package-private, so code outside the package obtains the shared instance through get().
	 */
	MidtierServices(){

	}

	// SDK uses singleton pattern
	private static MidtierServices instance = null;	

	// method to retrieve the MidtierServices instance
	public static MidtierServices get(){
		// Creates the shared instance on the first call, and later calls return that same object.
		if (instance == null ){
			instance = new MidtierServices();	
		} 
		return(instance);		
	}

	/*
	 * Session management
	 */
	public boolean hasSession() throws MidtierServicesException {

		//Get cookie db instance
		CookieManager cookieManager = CookieManager.getInstance();
		// Uses the base tag server URI with no extra path, so only cookies the CookieManager
		// matches to that address are considered.
		Uri.Builder builder = getUriBuilder();
		String url = builder.toString();

		SLog.d(TAG, "Checking for cookie for URL " + url);

		// get cookie for base URL
		String cookie = cookieManager.getCookie(url);

		// A null result means no cookies are stored for the URL. Otherwise the check is a plain
		// substring test for the session cookie name anywhere in the cookie string.
		if (cookie != null) {
			return cookie.contains(COOKIE_SI_M_SID);
		} else {
			return false;
		}

	}

	// performs a check for available connection to the tag server,
	// uses a DNS resolution for this, therefore this may fail for nasty network configurations
	public boolean checkConnection() throws MidtierServicesException {
		try {
			// Only a DNS lookup of the tag server host is done and no socket is opened, so true
			// means the name resolved, not that the server answers. A lookup failure is an
			// IOException and gives false. A missing tag server setting raises
			// MidtierServicesException from getBaseServerURL instead.
			String host = getServerHost();
			SLog.d(TAG, "Resolving host " + host);
			InetAddress address = InetAddress.getByName(host);
			SLog.d(TAG, "Resolved to " + address.getHostAddress());
			return true;
		} catch (IOException e) {
			SLog.i(TAG, "Connection unavailable: " + e.getLocalizedMessage());
			return false;
		}
	}

	private String getServerHost() throws MidtierServicesException {
		return getBaseServerURL().getHost();
	}

	private URL getBaseServerURL() throws MidtierServicesException {
		URL baseURL = null;
		try {
			final String url = SASCollector.getInstance().getTagServer();

			// A null or whitespace-only setting is rejected with error code -1 before URL parsing.
			// A non-blank but malformed value is instead wrapped from MalformedURLException below.
			if (url == null || url.trim().length() == 0) {

				ErrorData err = new ErrorData();
				err.setCode(-1);
				err.setMessage("Invalid tag server URL");
				err.setDetailedMessage("Invalid tag server URL (" + url + ")");
				throw new MidtierServicesException(err);

			} else {
				SLog.d(TAG, "Using base server URL: " + url);
				baseURL = new URL(url);
			}

		} catch (MalformedURLException mue) {
			throw new MidtierServicesException(mue);
		}

		return baseURL;
	}

	/**
	 * Creates a UriBuilder using the server address from configuration
	 * and appends any path segments if provided.
	 */
	private Uri.Builder getUriBuilder(String... appendPaths) throws MidtierServicesException{

		Uri.Builder builder = Uri.parse(SASCollector.getInstance().getTagServer()).buildUpon();

		// if path segments were provided, add them
		if(appendPaths != null) {
			for(String segment : appendPaths) {
				builder.appendPath(segment);
			}
		}
		
		return builder;
	}

	/** Posts a single event to the tag server. */
	public void postEvent(MobileEvent event) throws MidtierServicesException{
		// Wraps the single event in a one-element list so both methods share one request path.
		EventList list = new EventList();
		list.add(event);
		postEvents(list);
	}

	/** Posts a list of events to the tag server. */
	public void postEvents(EventList events) throws MidtierServicesException {
		//Build url
		Uri.Builder builder = getUriBuilder(REST_ENDPOINT_EVENTS, SASCollector.getInstance().getTenantID());
		Uri url = builder.build();

		// Events that already carry a session ID keep it. Only events with none get the current
		// session ID, which is read once before the loop.
		SessionData sessionData = InternalSingleton.get().getSessionData();

		// Make sure all events in list are associated to the session
		for(MobileEvent e : events) {
			if(e.getSessionId() == null) {
				e.setSessionId(sessionData.getCurrentSessionId());
			}
		}

		// No response type is given, so a 2xx reply is not deserialized and nothing is returned.
		executeHttp(HttpMethod.POST, url, events, null);

	}

	/** Gets the redirect URL for the ad-request. */
	public AdRequestRedirect getAdRequestRedirect(String logicalName, String site, String page) throws MidtierServicesException{

		// The path order is spots, tenant, site, page, logical name, which differs from the order
		// of the method's parameters.
		Uri.Builder builder = getUriBuilder(REST_ENDPOINT_SPOT, SASCollector.getInstance().getTenantID(), site, page, logicalName);
		Uri url = builder.build();

		return executeHttp(HttpMethod.GET, url, null, AdRequestRedirect.class);
	}

	public GeofenceContainer getGeofences(double latitude, double longitude) throws MidtierServicesException {

		Uri.Builder builder = getUriBuilder(REST_ENDPOINT_GEOFENCES, SASCollector.getInstance().getTenantID(), SASCollector.getInstance().getApplicationID());

		builder.appendQueryParameter(REST_ENDPOINT_PARAM_LATITUDE, Double.toString(latitude));
		builder.appendQueryParameter(REST_ENDPOINT_PARAM_LONGITUDE, Double.toString(longitude));

		Uri url = builder.build();
		GeofenceContainer container = null;

		try {		
			container = executeHttp(HttpMethod.GET, url, null, GeofenceContainer.class);
		} catch (MidtierServicesException e) {
			// A 404, whether from the explicit status check or from a FileNotFoundException in
			// executeHttp, means the tenant and application have no fences. In that case an empty
			// container with a zero-length region array is returned rather than an error.
			if(e.getErrorData().getCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				SLog.d(TAG, "No fences registered for tenant " + SASCollector.getInstance().getTenantID() + " application " + SASCollector.getInstance().getApplicationID());
				container = new GeofenceContainer();
				SimpleGeofence[] fences = new SimpleGeofence[0];
				container.setRegions(fences);
			} else {
				// Rethrow if not a 404
				SLog.d(TAG, "Exception getting geofences: " + e.getErrorData().getCode());
				throw e;
			}
		}

		return container;

	}

	public void updateToken(String identity, String token, String appId) throws MidtierServicesException {

		TokenData tokenData = new TokenData();
		tokenData.setDeviceId(identity);
		// The token is prefixed with the platform name, so token abc is sent as Android-abc, by
		// PUT to tokens/tenant/identity.
		tokenData.setToken(String.format("%s-%s", "Android", token));
		tokenData.setAppId(appId);

		Uri.Builder builder = getUriBuilder().appendPath(REST_ENDPOINT_PUSH_TOKEN).appendPath(SASCollector.getInstance().getTenantID()).appendPath(identity);
		Uri uri = builder.build();

		executeHttp(HttpMethod.PUT, uri, tokenData, null);
	}

	public void detachIdentity(String identity, boolean keepHistory) throws MidtierServicesException {
		// keepHistory becomes the crossChannel query value true or false, and the DELETE expects
		// no response body.
		Uri.Builder builder = getUriBuilder().appendPath(REST_ENDPOINT_DEVICES).appendPath(SASCollector.getInstance().getTenantID()).appendPath(identity).appendQueryParameter("crossChannel", Boolean.toString(keepHistory).toLowerCase());
		Uri uri = builder.build();
		executeHttp(HttpMethod.DELETE, uri, null, null);
	}

	public void identity(String identity, IdentityData identityData) throws MidtierServicesException {
		// The identity data is POSTed to device/tenant/identity with no response type, so a 2xx
		// reply is not deserialized.
		Uri.Builder builder = getUriBuilder().appendPath(REST_ENDPOINT_DEVICES).appendPath(SASCollector.getInstance().getTenantID()).appendPath(identity);
		Uri uri = builder.build();

		executeHttp(HttpMethod.POST, uri, identityData, null);
	}

	/**
	 * The result is cast unchecked to T, so callers must pass a responseType matching the type
	 * they assign the result to. With a null responseType, null is returned.
	 */
	@SuppressWarnings("unchecked")
	private <T>T executeHttp(HttpMethod method, Uri uri, Object containerToMarshall, Class<?> responseType) throws MidtierServicesException {

		SLog.d(TAG, "Outbound request: %s %s", method.toString().toUpperCase(), uri.toString());

		HttpURLConnection conn = null;

		try {

			URL url = new URL(uri.toString());

			conn = HttpURLConnectionFactory.getInstance().open(url);
			conn.setRequestMethod(method.toString().toUpperCase());

			byte[] bytes = null;
			
			// Content-Type defaults to JSON. A VersionedAPIData annotation on the request object's
			// class replaces it with the annotated content type.
			String contentType = HTTP_DEFAULT_CONTENT_TYPE;
			if (containerToMarshall != null) {
				VersionedAPIData annotation = containerToMarshall.getClass().getAnnotation(VersionedAPIData.class);
				if(annotation != null) {
					contentType = annotation.contentType();
				}

				SLog.d(TAG, "JSON data for %s : %s" , containerToMarshall == null ? "null" : containerToMarshall.getClass().getName(), jsonHandler.toJson(containerToMarshall));

				// The body is serialized into memory first so that its byte count can be sent as
				// Content-Length before any output is written.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				OutputStreamWriter writer = new OutputStreamWriter(out);
				jsonHandler.toJson(containerToMarshall, writer);
				writer.flush();
				bytes = out.toByteArray();

				// Set content-length header
				int length = bytes == null ? 0 : bytes.length;

				SLog.d(TAG, "Content-Length: %d", length);

				if (length == 0) {
					SLog.d(TAG, "Empty content");
				}

				conn.setRequestProperty(HTTP_HEADER_CONTENT_LENGTH, Integer.toString(length));

				conn.setDoOutput(true);
			}


			String responseContentType = null;
			// Accept is sent only when the response class carries VersionedAPIData; otherwise the
			// header is left out.
			if (responseType != null) {
				VersionedAPIData annotation = responseType.getAnnotation(VersionedAPIData.class);
				if(annotation != null) {
					responseContentType = annotation.contentType();
				}
				conn.setDoInput(true);
			} 
			
			CookieManager cm = CookieManager.getInstance();
			if(!cm.acceptCookie()) {
				SLog.w(TAG, "Unable to accept session cookie.");
			}
			
			// All headers are set before getOutputStream or getResponseCode, because
			// HttpURLConnection connects on those calls and rejects header changes afterwards.
			conn.setRequestProperty(HTTP_HEADER_COOKIE, cm.getCookie(url.toString()));
			conn.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, contentType);
			conn.setRequestProperty(HTTP_HEADER_USER_AGENT, HTTP_USER_AGENT);
			
			if(responseContentType != null) {
				conn.setRequestProperty(HTTP_HEADER_ACCEPT,  responseContentType);
			}
			
			if (bytes != null) {
				OutputStream os = conn.getOutputStream();
				os.write(bytes);
			}
			
			// This call sends the request and reads the status line. The body is read only later,
			// and only for a 2xx code.
			int code = conn.getResponseCode();
			SLog.d(TAG, "Response Code: %d", code);
			
			// Get the cookies and save them
			Iterator<Map.Entry<String, List<String>>> iterator = conn.getHeaderFields().entrySet().iterator();
			
			while(iterator.hasNext()){
				Map.Entry<String, List<String>> header = iterator.next();
				if (HTTP_HEADER_SET_COOKIE.equalsIgnoreCase(header.getKey())){
					Iterator<String> cookies = header.getValue().iterator();
					while (cookies.hasNext()) {
						String cookie = cookies.next();
						if (cookie.indexOf(COOKIE_SI_M_SID) != -1) {

							// Example: _SI_M_SID="abc.30.240"; Path=/ splits on semicolons and
							// then on the equals sign into _SI_M_SID and "abc.30.240". With quotes
							// removed and split on dots, this gives abc, 30 and 240. The session
							// ID becomes abc, the idle timeout 30 × 60000 = 1,800,000 ms and the
							// maximum 240 × 60000 = 14,400,000 ms. A value that itself contains an
							// equals sign, or does not have exactly three dotted fields, leaves
							// the session unchanged.
							String[] cookieParts = cookie.split(";");
							if (cookieParts != null) {
								for (String part : cookieParts) {
									String[] keyValue = part.split("=");
									SLog.d(TAG, "Part %s %d", part, keyValue.length);
									if (keyValue != null && keyValue.length == 2 && COOKIE_SI_M_SID.equals(keyValue[0])) {
										String[] sessionParts = keyValue[1].replace("\"", "").split("\\.");
										SLog.d(TAG, "Subpart %s %d", keyValue[1], sessionParts.length);
										if (sessionParts != null && sessionParts.length == 3) {
											// Save the session id
											InternalSingleton.get().getSessionData().setCurrentSessionId(sessionParts[0]);
											
											try{
												// Update the timeouts
												if(sessionParts[1].endsWith("\"")){
													sessionParts[1] = sessionParts[1].substring(0, sessionParts[1].length() - 1);
												}
												if(sessionParts[1].startsWith("\"")){
													sessionParts[1] = sessionParts[1].substring(1);
												}
												if(sessionParts[2].endsWith("\"")) {
													sessionParts[2] = sessionParts[2].substring(0, sessionParts[2].length() - 1);
												}
												if(sessionParts[2].startsWith("\"")) {
													sessionParts[2] = sessionParts[2].substring(1);
												}
												// Multiplying by the long literal makes the product
												// a long, so large minute counts do not overflow int
												// when converted to milliseconds. A non-numeric
												// field skips both timeout updates, but the session
												// ID set above is kept.
												long sessionTimeout = Integer.parseInt(sessionParts[1]) * 60000L;
												long sessionMax = Integer.parseInt(sessionParts[2]) * 60000L;
												
												SLog.d(TAG, "Timeout update session: %d max: %d", sessionTimeout, sessionMax);
												
												// Update the offline manager settings
												OfflineEventManager.sessionTimeout = sessionTimeout;
												OfflineEventManager.sessionMax = sessionMax;
											
											} catch (NumberFormatException nfe) {
												SLog.w(TAG, "Error parsing session timeouts: " + nfe.getMessage());
											}
										}
										// Stops scanning the cookie's attributes once the session
										// cookie key is found, even when its value could not be
										// parsed.
										break;
									}
								}
							}
						}

						SLog.d(TAG, "Setting cookie %s %s", url.toString(), cookie);
						// Runs for every Set-Cookie value, session cookie or not, so the next
						// request's Cookie header includes it.
						cm.setCookie(url.toString(), cookie);
					}
				}
			}
			
			// success!
			if (code / 100 == 2) {
				// unmarshal json response into the desired class
				try (InputStreamReader reader =
					new InputStreamReader(conn.getInputStream())) {
						// The response stream is opened and closed by try-with-resources even when
						// no response type is wanted. Any 2xx code, such as 204, counts as
						// success.
						if (responseType != null) {
							return (T) jsonHandler.fromJson(reader, responseType);
						}
				}
				return null;
			}

			// we handle a 422 as terminal - no further communications allowed
			if (code == 422) {
				// The 422 path throws nothing. After shutdown the method falls through and returns
				// null, so callers see the same result as a 2xx with no response type.
				SLog.d(TAG, "Global shutdown signaled.");
				// instruct the collect to do a full shutdown
				SASCollector.getInstance().shutdown();
			} else {
				// A 404 and any other code both produce an exception with the status code and
				// request URL; only the logging differs. getGeofences relies on the 404 code.
				if (code == HttpURLConnection.HTTP_NOT_FOUND) {
					ErrorData errorData = new ErrorData();
					errorData.setCode(code);
					MidtierServicesException mse = new MidtierServicesException(errorData);
					mse.setUrl(url.toString());
					throw mse;
				} else {
					SLog.e(TAG, "Unexpected status code from server: " + code);
					ErrorData errorData = new ErrorData();
					errorData.setCode(code);
					MidtierServicesException mse = new MidtierServicesException(errorData);
					mse.setUrl(url.toString());
					throw mse;
				}
			}
		} catch (SSLException e) {
			// terminal error, call shutdown on the SDK singleton
			SLog.e(TAG, "SSLException (" + e + ")in HTTPS comms: " + e.getMessage());
			// SSL failures stop the collector before the wrapped exception is thrown.
			SASCollector.getInstance().shutdown();
			throw new MidtierServicesException(e);
		} catch (MalformedURLException e) {
			throw new MidtierServicesException(e);
		} catch (FileNotFoundException e) {
			// We got a 404
			MidtierServicesException mse = new MidtierServicesException(e);
			// Maps a FileNotFoundException to code 404 so that callers can treat it like the
			// explicit 404 status.
			mse.getErrorData().setCode(HttpURLConnection.HTTP_NOT_FOUND);
			throw mse;
		} catch (MidtierServicesException e) {
			// just rethrow
			throw e;
		} catch (final Exception e) {
			// Exceptions already thrown above as MidtierServicesException are rethrown unchanged
			// by the preceding clause. Anything else, such as an IOException from the streams, is
			// wrapped here.
			throw new MidtierServicesException(e);
		} finally {

			// Runs on every exit path, so the connection is released after success, an error
			// status or an exception. A failure while disconnecting is only logged.
			if (conn != null){
				try {
					conn.disconnect();
				} catch (Exception e){
					SLog.e(TAG, "Error closing HTTP connection: " + e.getMessage());
				}
			}

		}

		// Reached only after the 422 shutdown branch.
		return null;
	}
	
	// no-op
	static void inject(MidtierServices mtsMock){

	}

}
