package com.ralnoro.mkt.mobile.sdk.util;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Logging facade of the SDK over android.util.Log. A message is a String.format pattern only
 * when arguments are given; a trailing Throwable argument is logged with its stack trace.
 */
public final class SLog {

    private static final String API_TAG = "SASCollector.API";

    private SLog() {
    }

    //region Levels
    public static void d(String tag, CharSequence msg, Object... args) {
        Log.d(tag, format(msg, args), thrown(args));
    }

    public static void i(String tag, CharSequence msg, Object... args) {
        Log.i(tag, format(msg, args), thrown(args));
    }

    public static void w(String tag, CharSequence msg, Object... args) {
        Log.w(tag, format(msg, args), thrown(args));
    }

    public static void e(String tag, CharSequence msg, Object... args) {
        Log.e(tag, format(msg, args), thrown(args));
    }

    public static void e(Throwable t, String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args), t);
    }

    public static void fullException(String tag, String context, Throwable t) {
        // The stack trace goes into the message text, not into a separate throwable argument.
        Log.e(tag, context + ": " + Log.getStackTraceString(t));
    }
    //endregion

    //region Public API calls
    /** Logs a call of the public API with its arguments. */
    public static void api(String method, Object... args) {
        Log.i(API_TAG, method + Arrays.toString(args));
    }

    /** Like {@link #api}, at debug level, for calls whose arguments are personal data. */
    public static void dapi(String method, Object... args) {
        Log.d(API_TAG, method + Arrays.toString(args));
    }
    //endregion

    private static String format(CharSequence msg, Object[] args) {
        // valueOf turns a null message into "null" instead of throwing.
        String text = String.valueOf(msg);
        // Without arguments the text is logged as it is, so a literal % needs no escaping.
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            // Locale.US keeps digits ASCII and the decimal separator '.', whatever the device
            // locale is.
            return String.format(Locale.US, text, args);
        } catch (IllegalFormatException e) {
            // A pattern that does not match its arguments still gets logged: the raw text followed
            // by the arguments.
            return text + " " + Arrays.toString(args);
        }
    }

    private static Throwable thrown(Object[] args) {
        // Only the last argument is checked. That Throwable is also passed to format as an
        // argument.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
