package com.ralnoro.mkt.mobile.sdk.domain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralnoro.mkt.mobile.sdk.SASCollectorIntentService;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.List;

/**
 * Use this class to set global app capabilities (e.g. does it have internet permissions, does device
 * have google play services).
 */
public class AppEnvironment {

    /**
     * Log tag
     */
    public static final String TAG = "AppEnvironment";

    /**
     * Internet permission is needed for sending events to server.
     * This will get checked during SDK initialization.
     */
    private boolean internetPermissions = false;

    /**
     * Location permissions are needed for location events
     */
    private boolean locationPermissions = false;

    /**
     * Google play services are needed for region recognition in the SDK
     */
    private boolean playServices = false;

    /**
     * Whether the SDK intent service is declared in the app.
     */
    private boolean sdkIntentService = false;

    /**
     * Whether Jetpack fragment classes are available.
     */
    private boolean jetpackFragments = false;

    /**
     * Whether Gson is available.
     */
    private boolean gsonAvailable = false;

    /**
     * Restrict constructor to ensure object is built correctly
     */
    private AppEnvironment() {
    }

    public boolean hasInternetPermissions() {
        return internetPermissions;
    }

    public boolean hasPlayServices() {
        return playServices;
    }

    public boolean hasSDKIntentService() {
        return sdkIntentService;
    }

    public boolean hasJetpackFragments() {
        return jetpackFragments;
    }

    public boolean hasGSONAvailable() {
        return gsonAvailable;
    }

    /**
     * @param context - Framework context.
     * @return - AppEnvironment
     */
    public static AppEnvironment initialize(Context context) {
        // Builds a fresh object on every call. Each flag stays false unless its check below
        // passes.
        AppEnvironment appEnv = new AppEnvironment();

        // Check for Internet permissions
        int check = context.checkCallingOrSelfPermission("android.permission.INTERNET");
        // checkCallingOrSelfPermission also counts a permission held by an IPC caller, not only by
        // this app.
        appEnv.internetPermissions = (check == PackageManager.PERMISSION_GRANTED);

        /*
         * Verify that the SDK intent service is declared in the app.
         */
        Intent intent = new Intent(context, SASCollectorIntentService.class);
        // This resolves only when the service is declared in the app manifest. A null or empty
        // result means the flag is false.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        appEnv.sdkIntentService = !(services == null || services.size() <= 0);

        // Check that play services and its location classes are available on this device
        try {
            // The class lookups run first so that missing Play Services libraries raise a
            // ClassNotFoundException, which is caught here. All three must be present before the
            // device check runs.
            Class.forName("com.google.android.gms.common.GoogleApiAvailability");
            Class.forName("com.google.android.gms.location.LocationServices");
            Class.forName("com.google.android.gms.location.GeofencingClient");
            // Even with the libraries present, Play Services must be installed and usable on the
            // device, or the flag stays false.
            appEnv.playServices = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SUCCESS);
        } catch (ClassNotFoundException e) {
            SLog.d(TAG, "Play Services not available due to ClassNotFoundException: " + e.getLocalizedMessage());
        }

        SLog.d(TAG, "AppEnvironment initialized.  Internet=%s Location=%s PlayServices=%s SDKIntentService=%s",
                appEnv.internetPermissions, appEnv.locationPermissions, appEnv.playServices, appEnv.sdkIntentService);

        // Check to see if we are running in a Jetpack Fragment environment.
        try {
            // Only checks that the class can be loaded; nothing is instantiated.
            Class.forName("androidx.fragment.app.FragmentActivity");
            appEnv.jetpackFragments = true;
        } catch (ClassNotFoundException e1) {
            SLog.d(TAG, "Jetpack fragments not available.");
            appEnv.jetpackFragments = false;
        }

        // Check to see if the GsonBuilder is available
        try {
            // Same load-only check. gsonAvailable stays false if the class is absent.
            Class.forName("com.google.gson.GsonBuilder");
            appEnv.gsonAvailable = true;
        } catch (ClassNotFoundException e1) {
            SLog.d(TAG, "GsonBuilder class not available.");
        }

        return appEnv;
    }
}
