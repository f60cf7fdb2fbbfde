/*
 * Serves as the working implementation behind the SASCollector API and wires configuration, device
 * identity, event collection, mobile messaging, location and beacon monitoring and web session
 * binding to task classes that run on a shared executor. initialize must succeed first, because it
 * loads the properties file into config, opens shared preferences, settles the device ID and seed,
 * and starts the offline event thread and activity lifecycle listener. Most public calls then
 * check the initialized flag and either queue a task on the executor or log a warning and do
 * nothing. Events from every entry point funnel into the list form of addAppEventInternal, which
 * wraps them in a QueueEventTask. shutdown clears the flag, stops background work and clears
 * session data, after which calls are refused again.
 */
package com.ralnoro.mkt.mobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ralnoro.mkt.mobile.sdk.beacon.Beacon;
import com.ralnoro.mkt.mobile.sdk.beacon.BeaconScan;
import com.ralnoro.mkt.mobile.sdk.beacon.BeaconScanFactory;
import com.ralnoro.mkt.mobile.sdk.beacon.BeaconScanListener;
import com.ralnoro.mkt.mobile.sdk.database.EventsDataSource;
import com.ralnoro.mkt.mobile.sdk.domain.AppEnvironment;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.domain.PushData;
import com.ralnoro.mkt.mobile.sdk.domain.SessionData;
import com.ralnoro.mkt.mobile.sdk.domain.SimpleBeacon;
import com.ralnoro.mkt.mobile.sdk.iam.MobileMessageHelper;
import com.ralnoro.mkt.mobile.sdk.iam.SASMobileMessagingDelegate2;
import com.ralnoro.mkt.mobile.sdk.id.IDProvider;
import com.ralnoro.mkt.mobile.sdk.id.UUIDProvider;
import com.ralnoro.mkt.mobile.sdk.loc.GeofenceManager;
import com.ralnoro.mkt.mobile.sdk.loc.LocationHelper;
import com.ralnoro.mkt.mobile.sdk.offline.OfflineEventManager;
import com.ralnoro.mkt.mobile.sdk.tasks.BaseSASCollectorTask;
import com.ralnoro.mkt.mobile.sdk.tasks.CleanRemoteImagesTask;
import com.ralnoro.mkt.mobile.sdk.tasks.DetachIdentity;
import com.ralnoro.mkt.mobile.sdk.tasks.IdentityTask;
import com.ralnoro.mkt.mobile.sdk.tasks.QueueEventTask;
import com.ralnoro.mkt.mobile.sdk.tasks.SASCollectorExecutor;
import com.ralnoro.mkt.mobile.sdk.tasks.UpdateToken;
import com.ralnoro.mkt.mobile.sdk.util.SLog;
import com.ralnoro.mkt.mobile.sdk.util.SecureStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The internal "singleton" implementation
 */
public class InternalSingleton extends SASCollector implements BeaconScanListener {

    public static final int RUNTIME_VERSION_MIN = Build.VERSION_CODES.M;

    private static final String PROPERTY_KEY_APPLICATION_ID = "application.id";
    private static final String PROPERTY_KEY_APPLICATION_VERSION = "application.version";
    private static final String PROPERTY_KEY_TAG_SERVER = "tag.server";
    public static final String PROPERTY_KEY_GEOFENCE_RESPONSIVENESS = "geofence.responsiveness";
    private static final String PROPERTY_KEY_TENANT_ID = "tenant.id";
    private static final String PROPERTY_KEY_LOCATION_MONITORING_DISABLED = "location.monitoring.disabled";

    /**
     * Gates nearly every public call; set only at the end of a successful initialize and cleared
     * by the initialize catch block and by shutdown.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private Application application = null;

    private ActivityLifecycleListener activityListener = null;
    private SASCollectorExecutor executor;
    /**
     * Loaded from shared preferences, taken from the static.device.id option, or generated, in
     * that order of preference; null until initialize gets that far.
     */
    private String deviceId = null;

    private IDProvider idProvider = null;
    /**
     * Holds options from SASCollector.properties plus values set through the setters; the setters
     * overwrite loaded values of the same key.
     */
    private Properties config;
    private SessionData sessionData = null;
    private AppEnvironment appEnvironment = null;
    private SharedPreferences sharedPreferences = null;

    private LocationHelper locationHelper;
    private SASCollector.GeofenceCallback geofenceCallback;
    private SASCollector.EventCallback eventCallback;
    /**
     * Points to the remote_files folder inside the sas folder of the app cache directory; assigned
     * during initialize, so it stays null until then.
     */
    private File remoteFilesDir;

    /**
     * Gives each instance a default executor, an empty session, a UUID-based ID provider and empty
     * configuration; initialize fills in the rest later.
     */
    InternalSingleton() {
        this.executor = new SASCollectorExecutor();
        this.sessionData = new SessionData();
        this.idProvider = new UUIDProvider();
        this.config = new Properties();
    }

    private JsonHandler jsonHandler;

    private SASMobileMessagingDelegate2 mobileMessagingDelegate2;

    private MobileMessageHelper mobileMessageHelper;

    /**
     * Static, so at most one beacon scan is scheduled across all instances; non-null means a scan
     * is scheduled and enableBeaconScan will refuse to start another.
     */
    private static ScheduledFuture<?> beaconScanFuture;

    /**
     * Get the singleton instance
     *
     * @return instance if available, otherwise null
     */
    public static InternalSingleton get() {
        // Returns null both when no collector exists and when the registered collector is another
        // subclass, so callers get null rather than a ClassCastException.
        SASCollector collector = SASCollector.getInstance();

        if (collector == null) {
            SLog.e(TAG, "SASCollector instance not initialized.");
            return null;
        }

        if (collector instanceof InternalSingleton) {
            return (InternalSingleton) collector;
        }

        SLog.e(TAG, "Unexpected SASCollector class: " + collector.getClass().getName());
        return null;
    }

    /**
     * Runs the task on the executor of the registered instance, not on the executor of whichever
     * object made the call.
     */
    public static void exec(BaseSASCollectorTask task) {
        InternalSingleton instance = InternalSingleton.get();
        instance.getCommonExecutor().execute(task);
    }

    public void setCommonExecutor(SASCollectorExecutor executor) {
        this.executor = executor;
    }

    public SASCollectorExecutor getCommonExecutor() {
        return executor;
    }

    protected void setConfigurationOption(String key, String value) {
        config.setProperty(key, value);
    }

    public String getConfigurationOption(String key, String defaultValue) {
        return config.getProperty(key, defaultValue);
    }

    /**
     * Reads the raw string and parses it, falling back to the default when the key is missing or
     * the value is not a whole number; for example "30" gives 30 and "30s" logs an error and
     * returns the default.
     */
    public Integer getIntegerConfigurationOption(String key, Integer defaultValue) {
        String value = null;
        try {
            value = config.getProperty(key, null);
            if (value == null) {
                return defaultValue;
            } else {
                return Integer.parseInt(value);
            }
        } catch (NumberFormatException nfe) {
            SLog.e(TAG, "Error parsing expected integer in configuration property " + key + " " + value);
            return defaultValue;
        }
    }

    /**
     * Trims every value before storing it, so trailing spaces in the properties file, such as "20
     * ", do not break integer parsing or URLs later.
     */
    protected void loadConfigurationOptions(Properties properties) {
        Set<String> keys = properties.stringPropertyNames();
        for (String key : keys) {
            String value = properties.getProperty(key);
            config.setProperty(key, value.trim());
        }
    }

    public File getRemoteFilesDir() {
        return remoteFilesDir;
    }

    @Override
    public void initialize(Context context) {
        SLog.api("initialize", context);

        // A null context returns without calling super.initialize, unlike the already-initialized
        // path, which still reaches it.
        if (context == null) {
            SLog.e(TAG, "Context is null, unable to initialize.");
            return;
        }

        if (!checkVersion())
            return;

        if (!isInitialized()) {
            try {
                SLog.d(TAG, "SASCollector initializing (%s)", context);

                // Only an Activity or an Application can supply the Application that owns
                // preferences, assets and lifecycle callbacks; any other Context ends
                // initialization here.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    application = activity.getApplication();
                } else if (context instanceof Application) {
                    application = (Application) context;
                } else {
                    SLog.e(TAG, "Context is neither Application nor Activity, unable to initialize.");
                    return;
                }

                appEnvironment = AppEnvironment.initialize(application);
                sharedPreferences = application.getSharedPreferences("com.ralnoro.mkt.mobile.sdk.SASCollector", Context.MODE_PRIVATE);

                // Geofence data must not be kept unencrypted in shared preferences;
                // remove it if it is present.
                if (sharedPreferences.contains("geofences")) {
                    SLog.w(TAG, "Removing unencrypted geofence data.");
                    sharedPreferences.edit().remove("geofences").apply();
                }

                // This check and the GSON check return from the whole method, so super.initialize
                // is skipped and the collector stays uninitialized.
                if (!appEnvironment.hasInternetPermissions()) {
                    SLog.e(TAG, "SASCollector SDK failed to initialized: App does not have internet permissions.");
                    return;
                }

                if (!appEnvironment.hasGSONAvailable()) {
                    SLog.e(TAG, "GSON Parsing library not available, please include it in your project dependencies.");
                    return;
                }

                try {
                    Properties properties = new Properties();
                    // A properties file on the classpath takes precedence over the one in assets;
                    // if neither exists, opening the asset throws IOException, which is logged
                    // below and leaves config empty.
                    InputStream fromClassLoader = getClass().getClassLoader().getResourceAsStream("SASCollector.properties");
                    if (fromClassLoader != null) {
                        SLog.i(TAG, "Loading configuration from classpath SASCollector.properties");
                        try (fromClassLoader) {
                            properties.load(fromClassLoader);
                        }
                    } else {
                        InputStream propertyStream = application.getAssets().open("SASCollector.properties", AssetManager.ACCESS_STREAMING);
                        SLog.i(TAG, "Loading configuration from assets/SASCollector.properties");
                        try (propertyStream) {
                            properties.load(propertyStream);
                        }
                    }
                    // Logs every key and value as loaded, before trimming.
                    SLog.i(TAG, "Properties (" + properties.size() + "):");
                    for (String property : properties.stringPropertyNames()) {
                        SLog.i(TAG, property + "=" + properties.getProperty(property));
                    }

                    loadConfigurationOptions(properties);
                    SecureStorage storage = SecureStorage.getInstance();
                    // Runs only after the file loads, so SecureStorage is initialized with the
                    // tenant from the file; with no file it is not initialized here and
                    // setTenantID can do it later.
                    storage.init(getTenantID());
                } catch (IOException ioe) {
                    SLog.e(TAG, "Unable to load SASCollector.properties configuration file.", ioe);
                }

                // A stored ID marks a returning install and the session is flagged as not first;
                // only a freshly generated ID is persisted and flagged as first session, while a
                // static ID is neither persisted nor flagged.
                deviceId = sharedPreferences.getString("device.id", null);

                if (deviceId == null) {
                    deviceId = getConfigurationOption("static.device.id", null);

                    if (deviceId == null) {
                        deviceId = idProvider.generateID();
                        SLog.d(TAG, "Generated new device ID: %s", deviceId);
                        sharedPreferences.edit().putString("device.id", deviceId).apply();
                        getSessionData().setFirstSession(true);
                    } else {
                        SLog.i(TAG, "Using static device ID: " + deviceId);
                    }
                } else {
                    SLog.d(TAG, "DeviceID from SharedPreferences: %s", deviceId);
                    getSessionData().setFirstSession(false);
                }

                // Builds a 16-bit seed from the first two and last two characters read as hex; for
                // an ID starting "a3" and ending "7f" the seed is 0xa3 << 8 | 0x7f = 0xa37f. IDs
                // shorter than two characters or with non-hex ends throw, and the outer catch
                // leaves the collector uninitialized.
                int deviceIdSeed = (Integer.parseInt(deviceId.substring(0,2), 16) << 8) | Integer.parseInt(deviceId.substring(deviceId.length()-2), 16);
                sessionData.setDeviceIdSeed(deviceIdSeed);
                SLog.d(TAG, "DeviceID seed is %04x", sessionData.getDeviceIdSeed());

                EventsDataSource.initialize(application);

                // Starts a new thread on every successful initialize to run the offline event
                // manager, which shutdown stops.
                Thread offlineThread = new Thread(OfflineEventManager.getInstance(), "SASCollector Event Thread");
                offlineThread.start();

                activityListener = new ActivityLifecycleListener(application);
                application.registerActivityLifecycleCallbacks(activityListener);

                locationHelper = new LocationHelper();

                // Set only after the data source, offline thread, lifecycle listener and location
                // helper exist, so gated calls never see half-built state.
                initialized.set(true);
                SLog.d(TAG, "SASCollector initialized.");

                // If the activity was passed to us, notify listeners.
                if (context instanceof Activity) {
                    activityListener.setCurrentActivity((Activity) context, true);
                }

                File sasDir = new File(context.getCacheDir(), "sas");
                remoteFilesDir = new File(sasDir, "remote_files");
                // Queues cleanup of cached remote files once the folder path is known.
                executor.execute(new CleanRemoteImagesTask());
            } catch (Exception ex) {
                // Any failure after the type check leaves the flag false so later calls are
                // refused, although parts already started, such as the offline thread, are not
                // undone here.
                initialized.set(false);

                SLog.e(TAG, "Error initializing SASCollector: " + ex.getClass().getSimpleName() + " " + ex.getMessage());
            }
        } else {
            SLog.w(TAG, "SASCollector already initialized.");
        }

        super.initialize(context);
    }

    /**
     * Creates the helper on first use and returns that same helper afterwards.
     */
    public MobileMessageHelper getMobileMessageHelper() {
        if (mobileMessageHelper == null) {
            mobileMessageHelper = new MobileMessageHelper();
        }

        return mobileMessageHelper;
    }

    /**
     * Creates the handler on first use and returns that same handler afterwards.
     */
    public JsonHandler getJsonHandler() {
        if (jsonHandler == null) {
            jsonHandler = new JsonHandler();
        }

        return jsonHandler;
    }

    @Override
    public String getApplicationID() {
        return getConfigurationOption(PROPERTY_KEY_APPLICATION_ID, null);
    }

    @Override
    public void setApplicationID(String applicationID) {
        SLog.api("setApplicationID", applicationID);

        // Trims before storing; a null argument throws here because trim is called on it.
        setConfigurationOption(PROPERTY_KEY_APPLICATION_ID, applicationID.trim());
    }

    @Override
    public String getApplicationVersion() {
        // An explicit application.version option wins; otherwise the installed package versionCode
        // is used as a string, and "unknownVersion" is kept only if the package lookup fails.
        String version = getConfigurationOption(PROPERTY_KEY_APPLICATION_VERSION, null);

        if (version == null) {
            version = "unknownVersion";
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                version = "" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Swallow this, since we are looking up our own package name (can't change)
            }
        }

        return version;
    }

    @Override
    public void setApplicationVersion(String applicationVersion) {
        SLog.api("setApplicationVersion", applicationVersion);

        setConfigurationOption(PROPERTY_KEY_APPLICATION_VERSION, applicationVersion);
    }

    @Override
    public String getTagServer() {
        return getConfigurationOption(PROPERTY_KEY_TAG_SERVER, null);
    }

    @Override
    public void setTagServer(String tagServer) {
        SLog.api("setTagServer", tagServer);

        // Trims like setApplicationID, so a tag server given with surrounding spaces is stored
        // without them.
        setConfigurationOption(PROPERTY_KEY_TAG_SERVER, tagServer.trim());
    }

    @Override
    public String getTenantID() {
        return getConfigurationOption(PROPERTY_KEY_TENANT_ID, null);
    }

    @Override
    public void setTenantID(String tenantID) {
        SLog.api("setTenantID", tenantID);

        // Reinitializes secure storage for the new tenant before the option is saved, so storage
        // and config change together.
        SecureStorage storage = SecureStorage.getInstance();
        storage.init(tenantID);

        setConfigurationOption(PROPERTY_KEY_TENANT_ID, tenantID.trim());
    }

    @Override
    public void addAppEvent(String eventName, Map<String, String> eventData) {
        SLog.api("addAppEvent", eventName, eventData);

        addAppEventInternal(new SASCollectorEvent(eventName, eventData), MobileEvent.SessionIndicator.NONE);
    }

    /**
     * These overloads all wrap their input in a list and delegate to the list form, with NONE as
     * the session indicator unless one is passed.
     */
    public void addAppEventInternal(String eventName, Map<String, String> eventData) {
        addAppEventInternal(Arrays.asList(new SASCollectorEvent(eventName, eventData)), MobileEvent.SessionIndicator.NONE);
    }

    public void addAppEventInternal(SASCollectorEvent event) {
        addAppEventInternal(Arrays.asList(event), MobileEvent.SessionIndicator.NONE);
    }

    public void addAppEventInternal(SASCollectorEvent event, MobileEvent.SessionIndicator session) {
        addAppEventInternal(Arrays.asList(event), session);
    }

    /**
     * The single point where events are queued; when uninitialized or given a null list, events
     * are dropped with a warning and not buffered.
     */
    public void addAppEventInternal(List<SASCollectorEvent> events, MobileEvent.SessionIndicator session) {
        if (isInitialized() && events != null) {

            exec(new QueueEventTask(events, session));

        } else {
            SLog.w(TAG, "SASCollector is not initialized, discarding events");
        }
    }

    @Override
    public void addAppEvent(SASCollectorEvent event) {
        SLog.api("addAppEvent", event);

        addAppEventInternal(event, MobileEvent.SessionIndicator.NONE);
    }

    @Override
    public void addAppEvents(List<SASCollectorEvent> events) {
        SLog.api("addAppEvents", events);

        addAppEventInternal(events, MobileEvent.SessionIndicator.NONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SLog.api("onConfigurationChanged", newConfig);

        if (isInitialized()) {
            // Tells the lifecycle listener that the coming activity recreation is caused by a
            // configuration change; skipped before initialize because the listener does not exist
            // yet.
            activityListener.ignoreActivityReload();
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }

    @Override
    public String getDeviceID() {
        return deviceId;
    }

    @Override
    public void resetDeviceID() {
        SLog.api("resetDeviceID");
        if (isInitialized()) {
            SLog.d(TAG, "Resetting Device ID");
            // Replaces the device ID, persists it and clears session data, then recomputes the
            // seed from the new ID the same way initialize does, so seed and ID stay consistent.
            deviceId = idProvider.generateID();
            SLog.d(TAG, "Generated new device ID: %s", deviceId);
            getSessionData().setFirstSession(true);

            sharedPreferences.edit().putString("device.id", deviceId).apply();
            sessionData.clear();

            int deviceIdSeed = (Integer.parseInt(deviceId.substring(0,2), 16) << 8) | Integer.parseInt(deviceId.substring(deviceId.length()-2), 16);
            sessionData.setDeviceIdSeed(deviceIdSeed);
            // Clearing the last identity means the next identity call is sent even if it matches
            // the previous one.
            sessionData.clearLastIdentity();
        } else {
            SLog.w(TAG, "SASCollector is not initialized, device ID will not be reset.");
        }
    }

    @Override
    public void identityWithType(String logonType, String logonValue) {
        SLog.dapi("identityWithType", logonType, logonValue);

        // don't submit if already collected
        if (getSessionData().identityUnchanged(logonType, logonValue)) {
            SLog.w(TAG, "Discarding duplicate identity %s %s", logonType, logonValue);
            return;
        }

        Map<String, String> eventData = new HashMap<String, String>();

        eventData.put("logon_type", logonType);
        eventData.put("logon_value", logonValue);

        if (isInitialized()) {
            getSessionData().setLastIdentity(logonType, logonValue);
        }

        // Goes through addAppEventInternal, which drops the event when uninitialized.
        InternalSingleton.get().addAppEventInternal("identity", eventData);
    }

    @Override
    public void newPage(String uri) {
        SLog.api("newPage", uri);

        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("uri", uri);

        try {
            new URI(uri);
            InternalSingleton.get().addAppEventInternal("load", eventData);
        } catch (URISyntaxException urise) {
            SLog.e(TAG, "Invalid URI (%s) :: %s", uri, urise.getMessage());
        }
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns null before initialize, because the lifecycle listener is created there.
     */
    public Activity getCurrentActivity() {
        return activityListener != null ? activityListener.getCurrentActivity() : null;
    }

    @Override
    public void registerForMobileMessages(String pushToken) {
        SLog.api("registerForMobileMessages", pushToken);

        // checkVersion returns true unconditionally, so this gate, like the others that call it,
        // never stops the call.
        if (!checkVersion())
            return;

        if (isInitialized()) {
            // Sends the token together with the current device ID and application ID, read at call
            // time.
            executor.execute(new UpdateToken(pushToken, getDeviceID(), getApplicationID()));
        } else {
            SLog.w(TAG, "SASCollector is not initialized, unable to register for mobile messages.");
        }
    }

    @Override
    public void setMobileMessagingIcon(int resourceId) {
        SLog.api("setMobileMessagingIcon", resourceId);

        if (isInitialized()) {
            // The icon, icon color and channel ID setters only persist values in shared
            // preferences and are refused before initialize, when preferences are not open.
            sharedPreferences.edit().putInt("mobile.message.icon.resource", resourceId).apply();
        } else {
            SLog.w(TAG, "SASCollector is not initialized, unable to set mobile messaging icon.");
        }
    }

    @Override
    public void setMobileMessagingIconColor(int colorResourceId) {
        if (isInitialized()) {
            sharedPreferences.edit().putInt("mobile.message.icon.color.resource", colorResourceId).apply();
        } else {
            SLog.w(TAG, "SASCollector is not initialized, unable to set push notification icon color.");
        }
    }

    @Override
    public void setPushNotificationChannelId(String channelId) {
        SLog.api("setPushNotificationChannelId", channelId);

        if (isInitialized()) {
            sharedPreferences.edit().putString("push.notification.channel.id", channelId).apply();
        } else {
            SLog.w(TAG, "SASCollector is not initialized, unable to set push notificiation channel.");
        }
    }

    @Override
    public boolean handleMobileMessage(Bundle bundle) {
        SLog.api("handleMobileMessage", bundle);

        // Only the MobileMessage entry of the bundle is passed on; when it is absent the map holds
        // a null value and the map overload returns false.
        Map<String, String> data = Collections.singletonMap("MobileMessage", bundle.getString("MobileMessage"));

        return handleMobileMessage(data);
    }

    @Override
    public boolean handleMobileMessage(Map<String, String> data) {
        SLog.api("handleMobileMessage", data);

        // Returns false when the collector is uninitialized, the MobileMessage entry is missing,
        // parsing fails or an exception occurs; it returns true once a message parses, even when
        // it has no template or an unknown one.
        if (!checkVersion())
            return false;

        try {
            if (isInitialized()) {
                // REQUIRED: Always use the 'MobileMessage' data attribute to extract SDK compatible message data
                String message = data.get("MobileMessage");
                if (message != null) {
                    SLog.d(TAG, "Push data: " + message);
                    PushData pushData = new JsonHandler().fromJson(message, PushData.class);

                    if (pushData == null) {
                        // The message could not be parsed
                        SLog.w(TAG, "Failed to parse PushData from mobile message.");
                        return false;
                    }

                    if (pushData.template == null) {
                        // The message didn't have the required elements
                        SLog.e(TAG, "No template specified on message.");
                        return true;
                    }

                    SLog.d(TAG, "Processing mobile message with template " + pushData.template);

                    // Combines application ID and template, for example "app1" and
                    // "creative.pushNotification" give "app1_creative.pushNotification"; the same
                    // spot ID goes into the event attributes and to the in-app handler.
                    String spotId = String.format("%s_%s", SASCollector.getInstance().getApplicationID(), pushData.template);

                    // if the message included attributes, pass them along to the event (needed so that interactions
                    // can be reported against the custom attributes we included in the message configuration)
                    Map<String, String> attributes = new HashMap<>();
                    if (pushData.creativeId != null) {
                        attributes.put("creative_id", pushData.creativeId);
                    }
                    if (pushData.taskId != null) {
                        attributes.put("task_id", pushData.taskId);
                    }
                    attributes.put("spot_id", spotId);

                    // In-app templates are matched case-sensitively and the push template
                    // case-insensitively; in both branches the spot_change event is queued before
                    // the helper displays the message.
                    if ("creative.mobileInAppMessage.large".equals(pushData.template) || "creative.mobileInAppMessage.small".equals(pushData.template)) {

                        InternalSingleton.get().addAppEventInternal("spot_change", attributes);

                        InternalSingleton.get().getMobileMessageHelper().handleInAppMessage(application, pushData, spotId);
                    } else if ("creative.pushNotification".equalsIgnoreCase(pushData.template)) {

                        // Push notifications queue spot_change with NO_NEW_SESSION, while the
                        // in-app branch above uses the default NONE indicator.
                        InternalSingleton.get().addAppEventInternal(new SASCollectorEvent("spot_change", attributes), MobileEvent.SessionIndicator.NO_NEW_SESSION);

                        InternalSingleton.get().getMobileMessageHelper().handlePushNotification(application, pushData, attributes);
                    } else {
                        SLog.w(TAG, "Unrecognized message template %s", pushData.template);
                    }
                } else {
                    SLog.d(TAG, "Unrecognized bundle data for mobile message.");
                    return false;
                }
            } else {
                SLog.w(TAG, "SASCollector is not initialized, unable to process mobile message.");
                return false;
            }
        } catch (Exception ex) {
            SLog.w(TAG, "Unexpected exception processing mobile message: " + ex.getClass().getSimpleName() + " " + ex.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void setMobileMessagingDelegate2(SASMobileMessagingDelegate2 delegate) {
        SLog.api("setMobileMessagingDelegate2", delegate);

        this.mobileMessagingDelegate2 = delegate;
    }

    @Override
    public SASMobileMessagingDelegate2 getMobileMessagingDelegate2() {
        return this.mobileMessagingDelegate2;
    }

    @Override
    public void shutdown() {
        SLog.api("shutdown");

        if (isInitialized()) {
            // Cleared first so other API calls are refused while the rest of the shutdown runs.
            initialized.set(false);

            OfflineEventManager.getInstance().stop();
            // Cancels any scheduled beacon scan and resets the static future so a later enable can
            // start one again.
            disableBeaconScan();

            application.unregisterActivityLifecycleCallbacks(activityListener);

            if (appEnvironment != null && appEnvironment.hasPlayServices()) {
                // Geofence clearing is queued on the executor and only when Play services are
                // present; errors there are logged and do not affect the rest of shutdown.
                executor.execute(new BaseSASCollectorTask() {
                    @Override
                    public void run() {
                        try {
                            SLog.d(TAG, "Clearing active geofences...");
                            GeofenceManager gm = new GeofenceManager();
                            gm.clearGeofences(InternalSingleton.this.application);
                            SLog.d(TAG, "Finished clearing active geofences.");
                        } catch (Exception e) {
                            SLog.w(TAG, "Error clearing geofences: " + e.getMessage());
                        }
                    }
                });
            } else {
                Log.d(TAG, "Play services not available, geofences will not be cleared.");
            }

            // Session data is cleared, but the device ID and shared preferences are kept for a
            // later initialize.
            getSessionData().clear();

            SLog.d(TAG, "Shutdown.");
        } else {
            SLog.w(TAG, "SASCollector is not initialized, ignoring request to shutdown.");
        }
    }

    @Override
    public void startMonitoringLocation() {
        SLog.api("startMonitoringLocation");
        if (isInitialized()) {
            // Persists the enabled state before requesting updates, so
            // getLocationMonitoringDisabled and notifyFocus see it at once.
            sharedPreferences.edit().putBoolean(PROPERTY_KEY_LOCATION_MONITORING_DISABLED, false).apply();
            locationHelper.requestLocationUpdate(application);
        } else {
            SLog.w(TAG, "SASCollector is not initialized, ignoring request to start location monitoring.");
        }
    }

    @Override
    public void disableLocationMonitoring() {
        SLog.api("disableLocationMonitoring");
        if (isInitialized()) {
            // Persists the disabled state, then stops location work, beacon scans and geofences;
            // unlike shutdown, geofences are cleared on the calling thread here.
            sharedPreferences.edit().putBoolean(PROPERTY_KEY_LOCATION_MONITORING_DISABLED, true).apply();
            locationHelper.resetState();
            disableBeaconScan();

            GeofenceManager gm = new GeofenceManager();
            gm.clearGeofences(getApplication());
        } else {
            SLog.w(TAG, "SASCollector is not initialized, ignoring request to disable location monitoring.");
        }
    }

    public boolean getLocationMonitoringDisabled() {
        if (isInitialized()) {
            // Defaults to true when the flag was never written, so location monitoring stays off
            // until startMonitoringLocation runs; the uninitialized case also reports disabled.
            return sharedPreferences.getBoolean(PROPERTY_KEY_LOCATION_MONITORING_DISABLED, true);
        } else {
            SLog.w(TAG, "SASCollector is not initialized, unable to determine location monitoring flag");
            return true;
        }
    }

    public void notifyFocus(Activity activity) {
        // Restarts location updates for the newly focused activity only when monitoring is enabled
        // and the helper exists.
        if (!getLocationMonitoringDisabled() && locationHelper != null) {
            locationHelper.resetState();
            locationHelper.requestLocationUpdate(activity);
        }
    }

    @Override
    public void detachIdentity(final DetachIdentityCallback callback) {
        SLog.api("detachIdentity", callback);

        if (isInitialized()) {
            // Clearing the last identity first lets a later identity call be sent even if it
            // repeats the detached one.
            getSessionData().clearLastIdentity();

            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing option
            // or any other text gives false.
            final boolean useCrossChannelDetach = Boolean.parseBoolean(getConfigurationOption("use.cross.channel.detach", "false"));
            getCommonExecutor().execute(new DetachIdentity(deviceId, true, callback, useCrossChannelDetach));
        } else {
            SLog.w(TAG, "SASCollector is not initialized, unable to detach identity.");
        }
    }

    @Override
    public void shutdownAndDetachIdentity(final DetachIdentityCallback callback) {
        SLog.api("shutdownAndDetachIdentity");

        if (isInitialized()) {
            // Shutdown runs first, so the collector is already uninitialized when the detach task
            // is queued; deviceId is still set because shutdown leaves it in place.
            shutdown();

            getSessionData().clearLastIdentity();
            final boolean useCrossChannelDetach = Boolean.parseBoolean(getConfigurationOption("use.cross.channel.detach", "false"));
            getCommonExecutor().execute(new DetachIdentity(deviceId, false, callback, useCrossChannelDetach));
        } else {
            SLog.w(TAG, "SASCollector is not initialized, ignoring request to shutdown and unable to detach identity.");
        }
    }

    public void enableBeaconScan(List<SimpleBeacon> beacons, String geofenceId) {
        SLog.d(TAG, "enableBeaconScan");
        if (isInitialized()) {
            boolean ok = false;
            try {
                BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    SLog.e(TAG, "Unable to get BluetoothManager");
                    return;
                }
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter == null) {
                    SLog.e(TAG, "Unable to get BluetoothAdapter");
                    return;
                }
                // A missing Bluetooth manager or adapter returns immediately; a SecurityException
                // leaves ok false, so the scan is refused with the "not enabled" warning.
                ok = bluetoothAdapter.isEnabled();
            } catch (SecurityException e) {
                SLog.e(TAG, "Unable to start beacon scan: " + e.getMessage());
            }

            if (ok) {
                // While a scan is scheduled, later calls are ignored even if they carry other
                // beacons or another geofence ID.
                if (beaconScanFuture == null) {
                    BeaconScan beaconScan = BeaconScanFactory.newBeaconScan(beacons, geofenceId, this);
                    // The period comes from beacon.frequency.seconds, default 20, converted to
                    // milliseconds; for example 5 gives a scan every 5000 ms, with the first one
                    // immediately.
                    int beaconScanFrequency = getIntegerConfigurationOption("beacon.frequency.seconds", 20).intValue();
                    beaconScanFuture = executor.scheduleAtFixedRate(beaconScan, 0, beaconScanFrequency * 1000L, TimeUnit.MILLISECONDS);
                } else {
                    SLog.w(TAG, "Ignoring request to enable beacon scan, scan already in progress.");
                }
            } else {
                SLog.w(TAG, "Ignoring request to enable beacon scan, bluetooth is not enabled.");
            }
        } else {
            SLog.w(TAG, "Unable to enable beacon scan, SDK is not initialized");
        }
    }

    public void disableBeaconScan() {
        SLog.d(TAG, "disableBeaconScan");
        if (beaconScanFuture != null) {
            // cancel(false) lets a scan already running finish but stops further runs.
            boolean success = beaconScanFuture.cancel(false);
            if (!success) {
                SLog.e(TAG, "Failed to cancel beacon scan.");
            } else {
                SLog.d(TAG, "Beacon scan canceled");
            }
            // Cleared even if cancel fails, so enableBeaconScan can schedule a new scan.
            beaconScanFuture = null;
        }
    }

    @Override
    public void newBeaconInRange(String geofenceId, Beacon beacon) {

        Map<String, String> eventData = new HashMap<>();
        eventData.put("beacon_uuid", beacon.getUUID());
        eventData.put("beacon_major", beacon.getMajor().toString());
        eventData.put("beacon_minor", beacon.getMinor().toString());
        eventData.put("geofence_id", geofenceId);

        // Queues device_enter_beacon with NO_NEW_SESSION before the optional app callback is told
        // about the beacon.
        InternalSingleton.get().addAppEventInternal(new SASCollectorEvent("device_enter_beacon", eventData), MobileEvent.SessionIndicator.NO_NEW_SESSION);

        if (geofenceCallback != null) {
            geofenceCallback.beaconDiscovered(beacon.getUUID(), beacon.getMajor(), beacon.getMinor());
        }
    }

    @Override
    public void identity(String logonValue, String logonType, IdentityCallback callback) {
        SLog.api("identity", logonValue, logonType, callback);
        // don't submit if already collected
        if (getSessionData().identityUnchanged(logonType, logonValue)) {
            SLog.w(TAG, "Discarding duplicate identity %s %s", logonType, logonValue);
            if (callback != null) callback.onComplete(true);
            return;
        }

        // The identity is recorded before the task runs, so a second identical call made while it
        // is still running is treated as a duplicate.
        getSessionData().setLastIdentity(logonType, logonValue);
        getCommonExecutor().execute(new IdentityTask(getApplication(), logonValue, logonType, getDeviceID(), callback), true);
    }

    public SASCollector.EventCallback getEventCallback() {
        return eventCallback;
    }

    public SASCollector.GeofenceCallback getGeofenceCallback() {
        return geofenceCallback;
    }

    @Override
    public void setGeofenceCallback(SASCollector.GeofenceCallback callback) {
        SLog.api("setGeofenceCallback");
        this.geofenceCallback = callback;
    }

    @Override
    public void setEventCallback(SASCollector.EventCallback callback) {
        SLog.api("setEventCallback");
        this.eventCallback = callback;
    }

    public void runOnUiThread(Runnable task) {
        Activity curr = getCurrentActivity();
        // Skips the task, with a warning, when there is no current activity or it is finishing or
        // destroyed, so the task is neither run nor queued.
        if (curr != null && !curr.isFinishing() && !curr.isDestroyed()) {
            curr.runOnUiThread(task);
        } else {
            SLog.w(TAG, "Current Activity is not valid, unable to execute UI update.");
        }
    }

    @Override
    public String getDecoratedWebSessionURL(String url) {
        // Returns null rather than the unchanged URL when no binding value can be built.
        String sessionBindingValue = getSessionBindingParameterValue();
        if (sessionBindingValue == null) {
            return null;
        }

        // Adds the _ci_ parameter through Uri.Builder, keeping any query parameters the URL
        // already has.
        Uri uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter("_ci_", sessionBindingValue)
                .build();

        return uri.toString();
    }

    @Override
    public String getSessionBindingParameter() {
        String sessionBindingValue = getSessionBindingParameterValue();
        if (sessionBindingValue == null) {
            return null;
        }
        // Gives the same value as the URL form, as a ready-made "_ci_=value" pair.
        return String.format("_ci_=%s", sessionBindingValue);
    }

    private String getSessionBindingParameterValue() {
        String deviceId = getDeviceID();
        if (deviceId == null) {
            SLog.w(TAG, "No device ID available, unable to create session binding parameter.");
            return null;
        }
        // Hyphens are removed from the local copy only; the stored device ID is unchanged.
        deviceId = deviceId.replace("-", "");

        SessionData sessionData = getSessionData();
        if (sessionData == null) {
            SLog.w(TAG, "No session available, unable to create session binding parameter.");
            return null;
        }

        String sessionId = sessionData.getCurrentSessionId();
        if (sessionId == null) {
            SLog.w(TAG, "No session ID available, unable to create session binding parameter.");
            return null;
        }

        // Joins device ID, session ID, a fixed 0 and the current time in milliseconds with
        // asterisks; for device "ab-cd", session "s1" and time 1000 the result is
        // "abcd*s1*0*1000".
        return String.format("%s*%s*0*%s", deviceId, sessionId, System.currentTimeMillis());
    }

    /**
     * Every caller treats false as a refusal; this body returns true, so no call is currently
     * refused.
     */
    public static boolean checkVersion() {
        // If we want to set a minimum Android version we support, put that here
        return true;
    }
}
