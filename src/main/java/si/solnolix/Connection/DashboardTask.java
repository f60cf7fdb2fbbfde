/*
 * Requests the dashboard with an authenticated GET on a background thread and hands the HTTP
 * status and body to an IDashboard listener on the UI thread. The stored user token is sent as a
 * Bearer header. The body comes back only for a 200 reply; otherwise the listener receives the
 * status with null, or 0 with null if the request failed before a status was read.
 */
package si.solnolix.Connection;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import si.solnolix.Helper.Common;
import si.solnolix.Interfaces.IDashboard;
import si.solnolix.Model.User;

public class DashboardTask extends AsyncTask<Void, Void, String> {

    //region Variables

    private Context context = null;
    private IDashboard iDashboard = null;
    private int statusHttp = 0;
    private TLSSocketFactory mSocketFactory;

    //endregion

    //region Init

    public DashboardTask(Context context, IDashboard iDashboard) {
        this.context = context;
        this.iDashboard = iDashboard;
    }

    //endregion

    //region Override Methods

    @Override
    protected String doInBackground(Void... voids) {

        try {
            // Read at run time, so the token stored when the task executes is the one sent, placed
            // as is after "Bearer ".
            String token = User.getToken(context);

            Common.log("https://api.app-backend.example/api/v2/dashboard");
            URL url = new URL("https://api.app-backend.example/api/v2/dashboard");
            mSocketFactory = new TLSSocketFactory();
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(mSocketFactory);
            urlConnection.setConnectTimeout(15*1000);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            // No language header is set when the stored language equals none of the three
            // constants.
            if (User.getLanguage(context) == Common.LANGUAGE_EN)
                urlConnection.setRequestProperty("language", "en");
            else if (User.getLanguage(context) == Common.LANGUAGE_HR)
                urlConnection.setRequestProperty("language", "hr");
            else if (User.getLanguage(context) == Common.LANGUAGE_AL)
                urlConnection.setRequestProperty("language", "sq");

            urlConnection.setRequestMethod("GET");

            // This call sends the request, so every header above has to be set before it.
            int statusCode = urlConnection.getResponseCode();
            statusHttp = statusCode;
            Common.log("statusCode:" + statusCode);
            if (statusCode == 200) {
                InputStream it = urlConnection.getInputStream();
                InputStreamReader read = new InputStreamReader(it);
                StringBuffer responseData = new StringBuffer();
                BufferedReader buff = new BufferedReader(read);
                String chunks;
                // Lines are appended without their line breaks.
                while ((chunks = buff.readLine()) != null) {
                    responseData.append(chunks);
                }
                it.close();
                String data = responseData.toString();

                Common.log("" + data);
                statusHttp = 200;
                return data;

            } else {
                Common.log("HTTP status not OK:" + urlConnection.getResponseCode() +
                        " msg:" + urlConnection.getResponseMessage());
            }
        } catch (Exception ex) {
            // A thrown exception is only logged; the null below then reaches the listener with
            // whatever statusHttp had been set.
            Common.exception(ex);
        }
        return null;
    }

    /**
     * statusHttp is read here only after doInBackground has finished writing it.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (iDashboard != null)
            iDashboard.responseDashboard(statusHttp, s);
    }

    //endregion
}
