/*
 * Asks the server whether the stored session token is still valid and reports only a yes/no to an
 * ISessionCheck listener on the UI thread. doInBackground POSTs the token both as a Bearer header
 * and inside a JSON body. It sets isSession from the boolean "status" field of a 200 reply.
 * onPostExecute passes just that flag, so the HTTP code and body never reach the listener.
 */
package si.solnolix.Connection;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import si.solnolix.Helper.Common;
import si.solnolix.Interfaces.ISessionCheck;
import si.solnolix.Model.User;

public class SessionCheckTask extends AsyncTask<String, Void, String> {

    //region Variables

    private Context context = null;
    private ISessionCheck iSessionCheck = null;
    private int statusHttp = 0;
    /**
     * Defaults to false and becomes true only through a 200 reply whose JSON holds status true, so
     * every failure path reports no session.
     */
    private boolean isSession = false;

    //endregion

    //region Init

    public SessionCheckTask(Context context, ISessionCheck iSessionCheck) {
        this.context = context;
        this.iSessionCheck = iSessionCheck;
    }

    //endregion

    //region Override Methods

    @Override
    protected String doInBackground(String... params) {
        try {
            isSession = false;
            // params[0] must exist: execute with no argument throws here, and the listener is told
            // false.
            String keyword = params[0];
            String token = User.getToken(context);

            Common.log("https://api.app-backend.example/api/v2/auth/check");
            URL url = new URL("https://api.app-backend.example/api/v2/auth/check");
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            // A new socket factory is made inline per request instead of being kept in a field.
            urlConnection.setSSLSocketFactory(new TLSSocketFactory());
            urlConnection.setConnectTimeout(15*1000);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            if (User.getLanguage(context) == Common.LANGUAGE_EN)
                urlConnection.setRequestProperty("language", "en");
            else if (User.getLanguage(context) == Common.LANGUAGE_HR)
                urlConnection.setRequestProperty("language", "hr");
            else if (User.getLanguage(context) == Common.LANGUAGE_AL)
                urlConnection.setRequestProperty("language", "sq");

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            String dat = null;
            try {
                JSONObject jsonParam = new JSONObject();
                // The body repeats the token with the same "Bearer " prefix as the header, e.g.
                // {"token":"Bearer abc"} for a stored token abc.
                jsonParam.put("token", "Bearer " + token);
                dat = jsonParam.toString();
            } catch (Exception ex) {
                Common.exception(ex);
            }

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // If building the JSON failed, dat is null and this write throws, ending in a false
            // report.
            writer.write(dat);

            writer.flush();
            writer.close();
            os.close();

            int statusCode = urlConnection.getResponseCode();
            statusHttp = statusCode;
            Common.log("statusCode:" + statusCode);
            // Any other code leaves isSession false without reading a body.
            if (statusCode == 200) {
                InputStream it = urlConnection.getInputStream();
                InputStreamReader read = new InputStreamReader(it);
                StringBuffer responseData = new StringBuffer();
                BufferedReader buff = new BufferedReader(read);
                String chunks;
                while ((chunks = buff.readLine()) != null) {
                    responseData.append(chunks);
                }
                it.close();
                String data = responseData.toString();

                Common.log("" + data);
                statusHttp = 200;

                try {
                    JSONObject jsonResponse = new JSONObject(data);
                    // A reply without a status field keeps the session false.
                    if (jsonResponse.has("status")) {
                        // getBoolean accepts a boolean or the strings true/false. Any other value
                        // throws into the inner catch, which leaves isSession false while the body
                        // is still returned.
                        isSession = jsonResponse.getBoolean("status");
                    }

                } catch (Exception ex) {
                    Common.exception(ex);
                }
                return data;

            } else {
                Common.log("HTTP status not OK:" + urlConnection.getResponseCode() +
                        " msg:" + urlConnection.getResponseMessage());
            }
        } catch (Exception ex) {
            Common.exception(ex);
        }
        return null;
    }

    /**
     * The string result s is ignored here; only isSession is forwarded.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (iSessionCheck != null)
            iSessionCheck.responseSessionCheck(isSession);
    }

    //endregion
}
