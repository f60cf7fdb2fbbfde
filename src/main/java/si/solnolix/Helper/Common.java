/*
 * Static helpers used across the app. They cover logging, toasts, device and network queries,
 * opening links and PDFs, dp-to-pixel sizing, measuring a ListView to its full height, and text
 * formatting. phoneNumberUnify turns the accepted spellings of a number into one form, and
 * isValidPhoneNumber checks only that form. The phone and voucher pretty-printers share inGroups.
 * getPostDataString builds a form-encoded request body.
 */
package si.solnolix.Helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class Common {

    //region Variables

    public static final int LANGUAGE_SI = 1;
    public static final int LANGUAGE_EN = 2;
    public static final int LANGUAGE_HR = 3;
    public static final int LANGUAGE_AL = 4;

    /**
     * Every log line here uses this tag; by platform default, isLoggable is false for DEBUG, so
     * log() writes nothing until the tag's level is raised.
     */
    private static final String TAG = "IZI";

    private Common() {
    }

    //endregion

    //region Log

    // debug lines carry whole requests and responses: written only where the tag is loggable at DEBUG
    public static void log(String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG))
            Log.d(TAG, String.valueOf(msg));
    }

    public static void exception(Exception e) {
        // The exception's text is the message and the exception is also passed as the throwable,
        // so its stack trace is logged too.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void toastRelese(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    //endregion

    //region Device

    // any connected network, Wi-Fi or mobile data
    public static boolean isOnline(Context context) {
        // A null context counts as offline instead of throwing.
        if (context == null)
            return false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network; isConnected also
            // excludes a network that is still connecting.
            return info != null && info.isConnected();
        } catch (Exception e) {
            exception(e);
        }

        return false;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            exception(e);
        }

        // Returns null when the package info cannot be read, so callers must handle null.
        return null;
    }

    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            exception(e);
        }
    }

    public static void openPdf(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app that opens PDFs, the same URL goes to openBrowser; if that also finds no
            // app, the error is only logged.
            openBrowser(context, url);
        }
    }

    public static float getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width in dp: pixels divided by density, for example 1080 px at density 3.0 gives 360.
        return metrics.widthPixels / metrics.density;
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi divided by the 160 dpi baseline gives the scale, for example 10 dp at 480 dpi
        // is 10 * 480 / 160 = 30 px.
        return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    // a ListView inside a ScrollView gets the height of all its rows
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;

        // UNSPECIFIED puts no limit on the rows, so each one reports its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is built for each position, with no convertView, only to be measured;
            // all rows are built once per call.
            View item = adapter.getView(i, null, listView);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 2 * 2 =
        // 154, and Math.max keeps an empty adapter at 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    //endregion

    //region Phone Number

    // 041234567 -> 041 234 567
    public static String phoneNumberPretty(String phoneNumber) {
        return inGroups(phoneNumber, 3);
    }

    // the MSISDN the API takes: 041234567, +38641234567 or 0038641234567 -> 38641234567
    public static String phoneNumberUnify(String phoneNumber) {
        if (phoneNumber == null)
            return null;

        // Only one leading + is removed; spaces and dashes are kept, so "041 234 567" becomes
        // "38641 234 567" and fails isValidPhoneNumber.
        String number = phoneNumber.startsWith("+") ? phoneNumber.substring(1) : phoneNumber;
        // 00386 must be tested before 0, otherwise "0038641234567" would become "386" +
        // "038641234567".
        if (number.startsWith("00386"))
            return number.substring(2);
        if (number.startsWith("386"))
            return number;
        if (number.startsWith("0"))
            return "386" + number.substring(1);
        // Anything else, such as a number with another country code, is returned as given.
        return number;
    }

    // a Slovenian number: 0 + 8 digits, or 386 + 8 digits
    public static boolean isValidPhoneNumber(String phoneNumber) {
        String number = phoneNumberUnify(phoneNumber);
        // Only 386 followed by exactly eight digits passes: 041234567 becomes 38641234567 and
        // passes, while 0412345678 has nine digits after 386 and fails.
        return number != null && number.matches("386\\d{8}");
    }

    //endregion

    //region Format

    // 1234567890123456 -> 1234 5678 9012 3456
    public static String voucherCodePretty(String code) {
        return inGroups(code, 4);
    }

    // the text split by spaces into groups of the given size; "" for null
    private static String inGroups(String text, int size) {
        if (text == null)
            return "";

        StringBuilder pretty = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // A space goes before every size-th character and never at the start or end: "12345"
            // with size 3 gives "123 45".
            if (i > 0 && i % size == 0)
                pretty.append(' ');
            pretty.append(text.charAt(i));
        }
        return pretty.toString();
    }

    /**
     * Pairs are joined in the map's iteration order, which HashMap does not fix. Keys and values
     * are form-encoded as UTF-8, so a space becomes + and & becomes %26. A null key or value
     * throws.
     */
    public static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0)
                result.append('&');
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append('=');
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    //endregion
}
