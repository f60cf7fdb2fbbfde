package com.ralnoro.mkt.mobile.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralnoro.mkt.mobile.sdk.iam.SASMobileMessagingDelegate2;

import java.util.List;
import java.util.Map;

/**
 * The SASCollector interfaces with the SAS Real-time data
 * collection service, capturing standard mobile device
 * attribute data as well as user/application action to
 * both stored and processed for use with SAS Customer
 * Intelligence, Customer Intelligence 360, and Customer
 * Intelligence Advanced.
 */
public class SASCollector {

    /**
     * Called once per delivered event with its id. It takes effect only after setEventCallback
     * registers it.
     */
    public interface EventCallback {
        /**
         * A callback method that will get called when/if an event has been
         * successfully delivered to the Collector service.
         * The callback method still needs to be registered.
         */
        void eventDelivered(String eventID);
    }

    /**
     * Registered through setGeofenceCallback, and all three methods must be implemented. Beacon
     * major and minor are Java shorts (-32768 to 32767), so an unsigned 16-bit value is recovered
     * with major & 0xFFFF.
     */
    public interface GeofenceCallback {
        /**
         * A callback method that will get called when/if Location
         * service enters a geofence.
         * The callback method still needs to be registered.
         */
        void geofenceEntered(String regionID);

        /**
         * A callback method that will get called when/if Location
         * service exits a geofence.
         * The callback method still needs to be registered.
         */
        void geofenceExited(String regionID);

        /**
         * A callback method that will get called when/if Location
         * service detected a beacon.
         * The callback method still needs to be registered.
         */
        void beaconDiscovered(String beaconHash, short major, short minor);
    }

    /**
     * Reports whether identity() succeeded. It is a separate type from DetachIdentityCallback even
     * though the shape is identical.
     */
    public interface IdentityCallback {
        void onComplete(boolean success);
    }

    /**
     * Passed to detachIdentity and shutdownAndDetachIdentity. It may be null, since both calls
     * treat it as optional.
     */
    public interface DetachIdentityCallback {
        void onComplete(boolean success);
    }

    /**
     * Accepted values for the type argument of identity and identityWithType.
     */
    public static final String IDENTITY_TYPE_CUSTOMER_ID = "customer_id";
    public static final String IDENTITY_TYPE_EMAIL = "email_id";
    public static final String IDENTITY_TYPE_LOGIN = "login_id";
    
    /**
     * Log tag
     */
    protected static final String TAG = SASCollector.class.getSimpleName();

    /**
     * Implementation of SASCollector methods
     */
    private static SASCollector instance;

    /**
     * The single instance is created on first use as an anonymous subclass of InternalSingleton.
     * Every public method therefore resolves to that subclass, and the bodies in this class only
     * supply defaults: no-ops, null and false.
     */
    public static SASCollector getInstance() {

        if (instance == null) {
            // The empty braces create an anonymous subclass; they are needed to instantiate
            // InternalSingleton here.
            instance = new InternalSingleton() {
            };
        }

        // Every call after the first returns this same object, so state set through one reference
        // is seen through all of them.
        return instance;
    }

    /**
     * Package-private SASCollector constructor.
     */
    SASCollector() {
    }

    /**
     * Stores the delegate used for mobile messaging. The base class ignores it.
     */
    public void setMobileMessagingDelegate2(SASMobileMessagingDelegate2 delegate2) {
        // overwritten in InternalSingleton
    }

    /**
     * Returns null in the base class, so callers must handle a null delegate.
     */
    public SASMobileMessagingDelegate2 getMobileMessagingDelegate2() {
        // overwritten in InternalSingleton
        return null;
    }

    /**
     * Sets the tenant id to be used for SAS In-App Messaging
     *
     * @param tenantId The Tenant Id
     */
    public void setTenantID(String tenantId) {
        // overwritten in InternalSingleton
    }

    /**
     * Get the tenant id to be used for SAS In-App Messaging
     *
     * @return The Tenant Id
     */
    public String getTenantID() {
        // overwritten in InternalSingleton
        return null;
    }

    /**
     * Sets the tag server url (domain name) to be used for SAS In-App Messaging
     *
     * @param tagServer The tag server url
     */
    public void setTagServer(String tagServer) {
        // overwritten in InternalSingleton
    }

    /**
     * Get the tag server url (domain name) used for SAS In-App Messaging
     *
     * @return The tag server url
     */
    public String getTagServer() {
        // overwritten in InternalSingleton
        return null;
    }

    /**
     * Sets the name of the push notification channel the SDK should use to send push notifications
     *
     * @param channelId The id of the channel to send push notifications to
     */
    public void setPushNotificationChannelId(String channelId) {
        // overwritten in InternalSingleton
    }

    /**
     * Initialize the SASCollector.
     * This method does not need to be called unless {@link MonitoredMultiDexApplication}
     * is being overridden or not use at all.
     *
     * @param context The context, typically an Applications context.
     */
    public void initialize(Context context) {
        // overwritten in InternalSingleton
    }

    /**
     * Sets the application ID of the application add to each event.
     *
     * @param applicationId The application ID of the application within SAS CI.
     */
    public void setApplicationID(String applicationId) {
        // overwritten in InternalSingleton
    }

    /**
     * Sets the application version of the application to add to each event.
     *
     * @param applicationVersion The application version of the application.
     */
    public void setApplicationVersion(String applicationVersion) {
        // overwritten in InternalSingleton
    }

    /**
     * Handle configuration changes
     *
     * @param newConfig the new configuration
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // overwritten in InternalSingleton
    }

    /**
     * Sets the event callback implementation.
     */
    public void setEventCallback(EventCallback callback) {
        // overwritten in InternalSingleton
    }

    /**
     * Sets the geofence action callback implementation.
     */
    public void setGeofenceCallback(GeofenceCallback callback) {
        // overwritten in InternalSingleton
    }

    /**
     * Specifies the launcher icon for the Mobile In-App Message.
     *
     * @param resId The resource id of the icon
     */
    public void setMobileMessagingIcon(int resId) {
        // overwritten in InternalSingleton
    }

    /**
     * Specifies the color of the launcher icon for the Mobile In-App Message.
     *
     * @param resId The resource id of the icon color
     */
    public void setMobileMessagingIconColor(int resId) {
        // overwritten in InternalSingleton
    }

    /**
     * Gets the application ID of the application.
     *
     * @return The application ID of the application.
     */
    public String getApplicationID() {
        // overwritten in InternalSingleton
        return null;
    }

    /**
     * Gets the application version of the application.
     *
     * @return The application version of the application.
     */
    public String getApplicationVersion() {
        // overwritten in InternalSingleton
        return null;
    }

    /**
     * Registers for SAS Mobile Messages.
     */
    public void registerForMobileMessages(String logTrackCode) {
        // overwritten in InternalSingleton
    }

    /**
     * When your app receives a PushMessage, simply pass the bundle in, and
     * if it was a Mobile Message, SAS will handle.
     *
     * @param bundle PushMessage bundle
     * @return true if handled by SAS
     */
    public boolean handleMobileMessage(Bundle bundle) {
        // overwritten in InternalSingleton
        return false;
    }

    /**
     * When your app receives a PushMessage, simply pass the Map in, and
     * if it was a Mobile Message, SAS will handle.
     *
     * @param data PushMessage map
     * @return true if handled by SAS
     */
    public boolean handleMobileMessage(Map<String, String> data) {
        // overwritten in InternalSingleton
        return false;
    }

    /**
     * Detaches this device from the user identity.
     *
     * @param callback - (optional) callback method for receiving confirmation that detachIdentity was successful
     */
    public void detachIdentity(DetachIdentityCallback callback) {
        // overwritten in InternalSingleton
    }

    /**
     * Make strongly associated identifying information available to SAS.
     * The values of the type parameter are Strings and can be "customer_id", "email_id", or "login_id"
     *
     * @param type     - The identity type
     * @param value    - The Identity
     * @param callback - (optional) callback method for receiving confirmation that identity was successfully updated
     */
    public void identity(String type, String value, IdentityCallback callback) {
        // overwritten in InternalSingleton
    }

    /**
     * Make strongly associated identifying information available to SAS.
     * The values of the type parameter are Strings and can be "customer_id", "email_id", or "login_id"
     *
     * @param type  - The identity type
     * @param value - The Identity
     */
    public void identityWithType(String type, String value) {
        // overwritten in InternalSingleton
    }

    /**
     * Resets the deviceId.
     */
    public void resetDeviceID() {
        // overwritten in InternalSingleton
    }

    /**
     * Retrieves the device ID.
     */
    public String getDeviceID() {
        // overwritten in InternalSingleton
        return null;
    }

    /**
     * Stop all threads and services. Normally for this to be called it is the last step when shutting down the application
     */
    public void shutdown() {
        // overwritten in InternalSingleton
    }

    /**
     * Stops all threads and services as well as resetting the identity information.
     *
     * @param callback - (optional)
     */
    public void shutdownAndDetachIdentity(DetachIdentityCallback callback) {
        // overwritten in InternalSingleton
    }

    /*
     * Application Components START
     */

    /**
     * This is the publicly available method for communicating a new page event. Generally, this should only be called when something happens within the app
     * that would be significant for recording as a 'new page'.
     * For example, moving between asynchronous stages. I.e. you want to go forward or back a page or update/refresh what is currently being viewed, without actually changing the urlString of the
     * current page.
     *
     * @param uriString A string representing the address of the current mobile application
     */
    public void newPage(String uriString) {
        // overwritten in InternalSingleton
    }

    /**
     * The publicly available method for receiving a single MobileEvent for requesting real-time updates
     * to targeting tags and data.
     *
     * @param event The event that will be sent to listening applications.
     */
    public void addAppEvent(SASCollectorEvent event) {
        // overwritten in InternalSingleton
    }

    /**
     * The publicly available method for receiving a single MobileEvent for requesting real-time updates
     * to targeting tags and data.
     *
     * @param eventType The event type that will be sent to listening applications
     * @param data      The Map of key/value pairs for this event. This can be null
     */
    public void addAppEvent(String eventType, Map<String, String> data) {
        // overwritten in InternalSingleton
    }

    /**
     * The publicly available method for receiving a List of MobileEvent for requesting real-time updates
     * to targeting tags and data.
     *
     * @param events List of events that will be sent to listening applications.
     */
    public void addAppEvents(List<SASCollectorEvent> events) {
        // overwritten in InternalSingleton
    }

    /*
     * End, Application Components
     */

    /*
     * Geolocation START
     */

    /**
     * Starts location monitoring
     * Call startMonitoringLocation() when the app is ready
     * for location monitoring to take place
     */
    public void startMonitoringLocation() {
        // overwritten in InternalSingleton
    }

    /**
     * Disables location monitoring
     * Call disableLocationMonitoring() when the app is ready
     * for location monitoring NOT to take place
     */
    public void disableLocationMonitoring() {
        // overwritten in InternalSingleton
    }

    /**
     * Gets the previously set binding parameter
     *
     * @return The previously set session binding parameter
     */
    public String getSessionBindingParameter() {
        // overwritten in InternalSingleton
        return null;
    }

    /**
     * Appends the FCID and current url fragment identifier onto a URL
     * Mobile applications that invoke web pages can call this method first to communicate fragment context and identifier
     *
     * @param webURL - url of website that will be called (without the fragment identifier)
     * @return the decorated url
     */
    public String getDecoratedWebSessionURL(String webURL) {
        // overwritten in InternalSingleton
        return null;
    }


    /*
     * Geolocation END
     */

    /**
     * @return true if the collector has been initialized
     */
    public boolean isInitialized() {
        // overwritten in InternalSingleton
        return false;
    }
}
