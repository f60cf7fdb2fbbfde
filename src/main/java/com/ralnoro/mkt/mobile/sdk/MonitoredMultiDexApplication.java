package com.ralnoro.mkt.mobile.sdk;

import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.ralnoro.mkt.mobile.sdk.util.SLog;

/**
 * An standard multi-dex application, with the addition of
 * SAS event lifecycle monitoring.
 * <p>
 * Using this application instead, will allow the SASCollector to
 * initialize itself and have access to events like application 
 * focus / de-focus.
 */
public class MonitoredMultiDexApplication extends MultiDexApplication {

    private final String TAG = "MonitoredMultiDexApplication";

    /**
     * Called when the application is starting, before any other application objects have been
     * created.  Overrides should call the superclass method.
     */
    @Override
    public void onCreate() {
        // The superclass runs first, as the platform requires of overrides.
        super.onCreate();

        // The runtime class is logged, so a subclass appears under its own name. The collector is
        // initialized next, inside Application.onCreate, before any activity is created.
        SLog.d(TAG, "Created MonitoredMultiDexApplication " + this.getClass().getName());

        // Set up the SASCollector
        SASCollector.getInstance().initialize(this);
    }

    /**
     * Called by the system when the device configuration changes while your component is running.
     * The change is passed on to the SASCollector.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarded only after the superclass has applied the new configuration.
        SASCollector.getInstance().onConfigurationChanged(newConfig);
    }
}
