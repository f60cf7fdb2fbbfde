/*
 * Holds the shared string constants of the SDK: event type names, keys for event data maps,
 * creative template names, HTML data attribute names, device type values with the tablet size
 * threshold, and the shared preferences file name and keys. DeviceAndApplicationInfoHelper and
 * ActivityLifecycleListener use the device, visitor and focus values, so renaming a value changes
 * what is sent under that key.
 */
package com.ralnoro.mkt.mobile.sdk;

/**
 * Contains constants for MobileEvent types and data fields.
 */
public class MobileEventConstants {

    /*
     * Event types
     */
    public final static String VISITOR_STATE_NEW = "new";
    /**
     * Values of the visitor_state key; DeviceAndApplicationInfoHelper sends "new" once during a
     * first session and "returning" afterwards.
     */
    public final static String VISITOR_STATE_RETURNING = "returning";
    public final static String EVT_LOAD = "load";
    /**
     * Sent by ActivityLifecycleListener when the last started activity stops, and the next
     * constant when the first one starts.
     */
    public final static String EVT_DEFOCUS = "defocus";
    public final static String EVT_FOCUS = "focus";
    public final static String EVT_CART = "cart";
    public final static String EVT_STARTUP = "startup";
    public final static String EVT_IDENTITY = "identity";

    public static final String HTTP_CLIENT_AGENT = "SASCollector";
    public static final String PLATFORM = "Android";
    /**
     * The Z is a quoted literal, so the pattern writes no offset itself; times read as UTC only if
     * the formatter using it is set to UTC.
     */
    public static final String JSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    // Creative template names
    public static final String IAM_TEMPLATE_LARGE = "creative.mobileInAppMessage.large";
    /**
     * Template names identify which creative layout a message uses; they are compared as exact
     * strings.
     */
    public static final String IAM_TEMPLATE_SMALL = "creative.mobileInAppMessage.small";
    public static final String IAM_PUSH_NOTIFICATION = "creative.pushNotification";

    /*
     * Indicates all events currently associated with spot/geofence
     */
    public final static String EVT_SPOT_CONTENT_REQUESTED = "spot_requested";
    public final static String EVT_SPOT_CONTENT_DELIVERED = "spot_change";

    /*
     * Spot content and interaction events
     */
    public final static String EVT_SPOT_CONTENT_DEFAULT_DELIVERED = "spot_default_delivered";
    public final static String EVT_SPOT_CONTENT_VIEWABLE = "spot_viewable";
    public final static String EVT_SPOT_CONTENT_FAILED = "spot_failed";
    public final static String EVT_SPOT_CLOSED = "spot_closed";
    public final static String EVT_SPOT_CLICK_THROUGH = "spot_clicked";

    public final static String EVT_GEOFENCE_ENTER = "enter_geofence";
    public final static String EVT_GEOFENCE_EXIT = "exit_geofence";
    public final static String EVT_BEACON_ENTER = "device_enter_beacon";

    /*
     * Event data key/value pairs
     */

    public final static String EVT_DATA_LOAD_URI = "uri";
    public final static String EVT_DATA_FLAGS = "flags";
    public final static String EVT_DATA_FLAG_NEW_LOAD = "nl";
    public final static String EVT_DATA_FLAG_NEW_SESSION = "ns";
    /**
     * Keys from here through the device type are filled by DeviceAndApplicationInfoHelper and
     * cached across calls.
     */
    public final static String EVT_DATA_SDK_VERSION = "mobile_sdk_version";
    public final static String EVT_DATA_PLATFORM = "mobile_platform";
    public final static String EVT_DATA_PLATFORM_VERSION = "mobile_platform_version";
    public final static String EVT_DATA_SCREEN_HEIGHT = "mobile_screen_height";
    public final static String EVT_DATA_SCREEN_WIDTH = "mobile_screen_width";
    /**
     * Also serves as the marker that the cached device info was built with a context.
     */
    public final static String EVT_DATA_DEVICE_TYPE = "mobile_device_type";

    public final static String EVT_DATA_DEVICE_MODEL = "mobile_device_model";
    public final static String EVT_DATA_DEVICE_MFG = "mobile_device_mfg";
    /**
     * Both language keys receive the same lower-cased language code.
     */
    public final static String EVT_DATA_APP_LANGUAGE = "mobile_app_language";
    public final static String EVT_DATA_DEVICE_LANGUAGE = "mobile_device_language";
    /**
     * Filled on every call from the application version set on SASCollector.
     */
    public final static String EVT_DATA_APP_VERSION = "mobile_app_version";
    public final static String EVT_DATA_VISITOR_STATE = "visitor_state";
    public final static String EVT_DATA_EVENT_ID = "event_id";

    public final static String EVT_DATA_GEOFENCE_REGION = "geofence_id";
    public final static String EVT_DATA_BEACON_UUID = "beacon_uuid";
    public final static String EVT_DATA_BEACON_MAJOR = "beacon_major";
    public final static String EVT_DATA_BEACON_MINOR = "beacon_minor";
    public final static String EVT_DATA_CREATIVE_ID = "creative_id";
    public final static String EVT_DATA_TASK_ID = "task_id";
    public final static String EVT_DATA_SPOT_ID = "spot_id";
    public final static String EVT_DATA_LONGITUDE = "geo_longitude";
    public final static String EVT_DATA_LATITUDE = "geo_latitude";
    public final static String EVT_DATA_REC_GROUP = "rec_group";
    /**
     * Used for the action link of an opened notification.
     */
    public final static String EVT_DATA_URI = "uri";
    public final static String EVT_DATA_FCID = "FCID";

    public final static String EVT_DATA_CARRIER_NAME = "mobile_carrier_name";
    /**
     * Holds the first three characters of the network operator string, and the next key the
     * remainder.
     */
    public final static String EVT_DATA_MOBILE_COUNTRY_CODE = "mobile_country_code";
    public final static String EVT_DATA_MOBILE_NETWORK_CODE = "mobile_network_code";
    public final static String EVT_DATA_CART_TYPE = "cart_type";

    public final static String EVT_DATA_IDENTITY_TYPE = "logon_type";
    public final static String EVT_DATA_IDENTITY_VALUE = "logon_value";

    // Data attribute names
    public static final String DATA_TAG_CREATIVE_ID = "data-creativeid";
    public static final String DATA_TAG_REC_GROUP = "data-recgroup";
    public static final String DATA_TAG_TASK_ID = "data-taskid";

    public final static String DEVICE_TYPE_PHONE = "phone";
    /**
     * Device type values, chosen by comparing the screen diagonal with the threshold below.
     */
    public final static String DEVICE_TYPE_TABLET = "tablet";
    /**
     * Screen diagonal in inches at or above which a device is reported as a tablet; a 5.25 inch
     * screen is a phone, a 7 inch one a tablet.
     */
    public final static double TABLET_MIN_SCREEN_SIZE = 6.5;

    /**
     * Name of the shared preferences file; the keys that follow are entries within that one file.
     */
    public static final String SHARED_PREFS_NAME = "com.ralnoro.mkt.mobile.sdk.SASCollector";
    public static final String SHARED_PREFS_KEY_DEVICE_ID = "device.id";
    public static final String SHARED_PREFS_KEY_PUSH_NOTIFICATION_CHANNEL_ID = "push.notification.channel.id";
    public static final String SHARED_PREFS_KEY_FENCES = "geofences";
    public static final String SHARED_PREFS_KEY_FENCES_ENC = "geofences.enc";
    public static final String SHARED_PREFS_KEY_CURRENT_FENCE = "current.fence";
    public static final String SHARED_PREFS_KEY_LOCATION_PERMISSION_PROMPT_ENABLE = "location.permission.prompt.enable";
    public static final String SHARED_PREFS_KEY_LOCATION_MONITORING_DISABLED = "location.monitoring.disabled";
    public static final String SHARED_PREFS_KEY_MOBILE_MESSAGE_ICON_RESOURCE = "mobile.message.icon.resource";
    public static final String SHARED_PREFS_KEY_MOBILE_MESSAGE_ICON_COLOR_RESOURCE = "mobile.message.icon.color.resource";

    public final static String GEOFENCE_INDEX_REGION = "INDEX";
}
