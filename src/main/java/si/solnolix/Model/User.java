/*
 * Keeps the app's session and settings in one private SharedPreferences file, alongside a few
 * static fields for a login or card purchase in progress. Public getters and savers delegate to
 * four private helpers. These return false or null, or do nothing, when the context is null or the
 * preference access throws; the exception goes to Common.exception. Every write calls commit, so
 * it is synchronous. logoutUser clears the in-memory fields and removes the session keys,
 * including the cached dashboard, while keeping language and onboarding flags.
 */
package si.solnolix.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnoro.mkt.mobile.sdk.SASCollector;

import java.util.HashMap;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.LanguageHelper;

public class User {

    //region Variables

    // in memory only: the login in progress and the card purchase in progress
    public static String MSISDN;
    /**
     * Process-wide and never persisted. They are lost when the process dies and are reset only by
     * logoutUser.
     */
    public static String node;
    public static String token;
    /**
     * Zero is the cleared value that logoutUser writes.
     */
    public static int id;

    /**
     * All keys below live in this one file; renaming it or any key string makes existing installs
     * lose the stored value.
     */
    private static final String PREFS = "izi_mobil_prefs";
    private static final String KEY_LANGUAGE = "keyLanguage";
    private static final String KEY_TOKEN = "keyToken";
    private static final String KEY_PHONE_NUMBER = "keyPhoneNumber";
    private static final String KEY_USER_LOGGED_IN = "keyUserLoggedIn";
    private static final String KEY_USER_SEEN_LANGUAGE = "keyUserSeenLanguage";
    private static final String KEY_USER_SEEN_INFO = "keyUserSeenInfo";
    private static final String KEY_FORCE_UPDATE = "keyForceUpdate";
    private static final String KEY_CHALANGE = "keyChalange";
    // the cached dashboard body, DashboardHelper.KEY_DASHBOARD
    private static final String KEY_DASHBOARD = "keyDashboard";

    //endregion

    //region Language

    public static int getLanguage(Context context) {
        // Falls back to Slovenian both for a null context and, through the default below, when
        // nothing has been saved yet.
        if (context == null)
            return Common.LANGUAGE_SI;

        int language = Common.LANGUAGE_SI;
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            language = sp.getInt(KEY_LANGUAGE, Common.LANGUAGE_SI);
        } catch (Exception e) {
            Common.exception(e);
        }

        return language;
    }

    public static void saveLanguage(Context context, int language) {
        if (context == null)
            return;

        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_LANGUAGE, language);
            // commit writes synchronously and returns a success flag that is ignored here, so a
            // failed write is silent.
            editor.commit();
        } catch (Exception e) {
            Common.exception(e);
        }
    }

    public static void sendSasLanguageEvent(Context context) {
        if (context == null)
            return;

        HashMap<String, String> data = new HashMap<>();
        // The code comes from LanguageHelper for the context, so it reflects whatever that helper
        // resolves, not necessarily the int stored above.
        data.put("language", new LanguageHelper(context).getLanguageCode());
        // Sends one app event named app_language carrying a single "language" attribute.
        SASCollector.getInstance().addAppEvent("app_language", data);
    }

    //endregion

    //region Session

    public static String getToken(Context context) {
        // Returns null when no token has been stored, when context is null or when reading fails.
        // It is independent of the static token field.
        return getString(context, KEY_TOKEN);
    }

    public static void saveToken(Context context, String token) {
        saveString(context, KEY_TOKEN, token);
    }

    public static String getPhoneNumber(Context context) {
        return getString(context, KEY_PHONE_NUMBER);
    }

    public static void savePhoneNumber(Context context, String phoneNumber) {
        saveString(context, KEY_PHONE_NUMBER, phoneNumber);
    }

    public static String getChalange(Context context) {
        return getString(context, KEY_CHALANGE);
    }

    public static void saveChalange(Context context, String chalange) {
        saveString(context, KEY_CHALANGE, chalange);
    }

    public static boolean isUserLoggedIn(Context context) {
        // Reads false when the key is absent, so a fresh install counts as logged out.
        return getBoolean(context, KEY_USER_LOGGED_IN);
    }

    public static void saveUserLoggedIn(Context context, boolean loggedIn) {
        saveBoolean(context, KEY_USER_LOGGED_IN, loggedIn);
    }

    // the caller opens the login screen; language, onboarding and force-update flags stay
    public static void logoutUser(Context context) {
        // The in-memory fields are cleared before the null-context check, so they reset even when
        // the stored session cannot be touched.
        MSISDN = null;
        node = null;
        token = null;
        id = 0;

        if (context == null)
            return;

        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Written as false rather than removed; isUserLoggedIn reads false either way.
            editor.putBoolean(KEY_USER_LOGGED_IN, false);
            // Removes only the session keys; language, seen-language, seen-info and force-update
            // stay untouched.
            editor.remove(KEY_TOKEN);
            editor.remove(KEY_PHONE_NUMBER);
            editor.remove(KEY_CHALANGE);
            editor.remove(KEY_DASHBOARD);
            editor.commit();
        } catch (Exception e) {
            Common.exception(e);
        }
    }

    //endregion

    //region Flags

    public static boolean isUserSeenLanguage(Context context) {
        return getBoolean(context, KEY_USER_SEEN_LANGUAGE);
    }

    public static void saveUserSeenLanguage(Context context, boolean seen) {
        saveBoolean(context, KEY_USER_SEEN_LANGUAGE, seen);
    }

    public static boolean isUserSeenInfo(Context context) {
        return getBoolean(context, KEY_USER_SEEN_INFO);
    }

    public static void saveUserSeenInfo(Context context, boolean seen) {
        saveBoolean(context, KEY_USER_SEEN_INFO, seen);
    }

    public static boolean isForceUpdate(Context context) {
        return getBoolean(context, KEY_FORCE_UPDATE);
    }

    public static void saveForceUpdate(Context context, boolean forceUpdate) {
        saveBoolean(context, KEY_FORCE_UPDATE, forceUpdate);
    }

    //endregion

    //region Preferences

    private static void saveString(Context context, String key, String value) {
        // A null context makes every save a silent no-op, so callers cannot tell a skipped write
        // from a committed one.
        if (context == null)
            return;

        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            Common.exception(e);
        }
    }

    private static String getString(Context context, String key) {
        if (context == null)
            return null;

        // Stays null if reading throws, so a failure looks the same as a missing key.
        String value = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            value = sp.getString(key, null);
        } catch (Exception e) {
            Common.exception(e);
        }

        return value;
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        if (context == null)
            return;

        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            Common.exception(e);
        }
    }

    private static boolean getBoolean(Context context, String key) {
        if (context == null)
            return false;

        // Stays false on failure, so a read error looks like an unset flag.
        boolean value = false;
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            value = sp.getBoolean(key, false);
        } catch (Exception e) {
            Common.exception(e);
        }

        return value;
    }

    //endregion
}
