/*
 * Builds the map of device and application attributes attached to events. The fixed part (SDK
 * version, platform, model, carrier, screen size and phone or tablet type) is built into a static
 * cache, and rebuilt when the cache is missing or was built without a context and one is now
 * given. Each call copies the cache and adds language, app version and visitor state. The first
 * call during a first session reports a new visitor and clears the session flag, so later calls
 * report returning.
 */
package com.ralnoro.mkt.mobile.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.ralnoro.mkt.mobile.sdk.MobileEventConstants.*;

/**
 * Collects all device and application specific information and formats it
 * into a Map for internal collection.
 */
public class DeviceAndApplicationInfoHelper {

    private final static String TAG = DeviceAndApplicationInfoHelper.class.getSimpleName();
    /**
     * Shared by all calls; when built without a context it lacks the carrier, screen and device
     * type keys.
     */
    private static Map<String, String> cachedDeviceInfo;

    /**
     * Build the device info map.
     * Note: The base device info map is built once (again if it was built without a context) and cached. That map is then cloned
     * for use and modification with each request.
     *
     * @param context a reference to the application context
     * @return a Map of the device information.
     */
    public static Map<String, String> buildDeviceInfo(Context context) {

        // The device type key is written only in the context branch, so its absence marks a cache
        // built without a context that should be rebuilt now that one is available.
        if (cachedDeviceInfo == null || (context != null && !cachedDeviceInfo.containsKey(EVT_DATA_DEVICE_TYPE))) {
            cachedDeviceInfo = new HashMap<>();

            // First collect the app/api info
            SLog.i(TAG, "SDK Version: %s", BuildInfo.VERSION);
            cachedDeviceInfo.put(EVT_DATA_SDK_VERSION, BuildInfo.VERSION);
            cachedDeviceInfo.put(EVT_DATA_PLATFORM, PLATFORM);
            cachedDeviceInfo.put(EVT_DATA_PLATFORM_VERSION, Build.VERSION.RELEASE);
            cachedDeviceInfo.put(EVT_DATA_DEVICE_MODEL, Build.MODEL);
            cachedDeviceInfo.put(EVT_DATA_DEVICE_MFG, Build.MANUFACTURER);

            if (context != null) {
                // Carrier info
                String deviceType = DEVICE_TYPE_PHONE;
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String carrierName = telephonyManager.getNetworkOperatorName();
                    // An empty operator name is not stored.
                    if (carrierName != null && carrierName.length() > 0) {
                        cachedDeviceInfo.put(EVT_DATA_CARRIER_NAME, telephonyManager.getNetworkOperatorName());
                    }

                    String networkOperator = telephonyManager.getNetworkOperator();
                    if (networkOperator != null) {
                        try {
                            // The first three characters go to the country code and the rest to
                            // the network code, e.g. "310260" gives "310" and "260". A string
                            // shorter than three characters throws here, and the catch logs it and
                            // stores neither code; exactly three characters gives an empty network
                            // code, which is skipped.
                            String mobileCountryCode = networkOperator.substring(0, 3);
                            String mobileNetworkCode = networkOperator.substring(3);
                            if (mobileCountryCode != null && mobileCountryCode.length() > 0) {
                                cachedDeviceInfo.put(EVT_DATA_MOBILE_COUNTRY_CODE, mobileCountryCode);
                            }
                            if (mobileNetworkCode != null && mobileNetworkCode.length() > 0) {
                                cachedDeviceInfo.put(EVT_DATA_MOBILE_NETWORK_CODE, mobileNetworkCode);
                            }
                        } catch (Exception ex) {
                            SLog.w(TAG, "Invalid network operator: " + networkOperator);
                        }
                    }
                }

                // Basic device info
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);

                // Determine if device is tablet
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                // Pixels divided by dots per inch gives each side in inches. Example: 1080 x 1920
                // at 420 dpi gives 2.571 and 4.571, so sqrt(6.61 + 20.90) is about 5.25, below
                // 6.5, and the device stays a phone.
                double diagonalInches = Math.sqrt(Math.pow(metrics.heightPixels / metrics.ydpi, 2) + Math.pow(metrics.widthPixels / metrics.xdpi, 2));
                if (diagonalInches >= TABLET_MIN_SCREEN_SIZE) {
                    deviceType = DEVICE_TYPE_TABLET;
                }
                // Writing this key also marks the cache as built with a context.
                cachedDeviceInfo.put(EVT_DATA_DEVICE_TYPE, deviceType);
                cachedDeviceInfo.put(EVT_DATA_SCREEN_HEIGHT, Integer.toString(screenSize.y));
                cachedDeviceInfo.put(EVT_DATA_SCREEN_WIDTH, Integer.toString(screenSize.x));
            } else {
                SLog.w(TAG, "Context is null, unable to determine carrier or display data.");
            }
        }

        // Clone the base device info map for use
        Map<String, String> deviceInfo = new HashMap<>();
        // Per-call values are added to this copy, so they never enter the cache.
        deviceInfo.putAll(cachedDeviceInfo);

        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            // Get the device's locale
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            // The locale list only decides whether a locale exists; the language stored comes from
            // the configuration's locale field, and both language keys get the same value.
            Locale currentLocale = locales != null && locales.size() > 0 ? locales.get(0) : null;
            if (currentLocale != null) {
                String lang = localeToString(context.getResources().getConfiguration().locale);
                deviceInfo.put(EVT_DATA_APP_LANGUAGE, lang);
                deviceInfo.put(EVT_DATA_DEVICE_LANGUAGE, lang);
            } else {
                SLog.w(TAG, "Unable to determine current locale.");
            }
        } else {
            SLog.w(TAG, "Unable to determine language from available context data.");
        }

        // Application implementation version
        deviceInfo.put(EVT_DATA_APP_VERSION, SASCollector.getInstance().getApplicationVersion());

        // Indicates if the device is a new visitor to the application
        if (InternalSingleton.get().getSessionData().isFirstSession()) {
            // Reading the first-session flag also consumes it, so only one call per first session
            // reports a new visitor.
            deviceInfo.put(EVT_DATA_VISITOR_STATE, VISITOR_STATE_NEW);

            // Clear the new session flag
            InternalSingleton.get().getSessionData().setFirstSession(false);
        } else {
            deviceInfo.put(EVT_DATA_VISITOR_STATE, VISITOR_STATE_RETURNING);
        }

        return deviceInfo;
    }

    private static String localeToString(Locale locale) {
    	if (locale != null) {
			// Returns the lower-cased language code, or an empty string when no locale is given.
			return locale.getLanguage().toLowerCase();
    	} else {
    		return "";
    	}
	}
}
