/*
 * Switches the user's package by POSTing the keyword passed as the first argument, as JSON
 * {"keyword": ...}, to /package/switch with the stored Bearer token. The status and reply body go
 * to an IPackageSwitch listener on the UI thread. Non-200 replies also return a body, taken from
 * the error stream, so the listener sees any error text the server sends.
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
import si.solnolix.Interfaces.IPackageSwitch;
import si.solnolix.Model.User;

public class PackageSwitchTask extends AsyncTask<String, Void, String> {

    //region Variables

    private Context context = null;
    private IPackageSwitch iPackageSwitch = null;
    private int statusHttp = 0;
    private TLSSocketFactory mSocketFactory;

    //endregion

    //region Init

    public PackageSwitchTask(Context context, IPackageSwitch iPackageSwitch) {
        this.context = context;
        this.iPackageSwitch = iPackageSwitch;
    }

    //endregion

    //region Override Methods

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Requires one argument; calling execute with none throws here and ends in (0, null)
            // for the listener.
            String keyword = strings[0];
            String token = User.getToken(context);

            Common.log("https://api.app-backend.example/api/v2/package/switch");
            URL url = new URL("https://api.app-backend.example/api/v2/package/switch");
            mSocketFactory = new TLSSocketFactory();
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(mSocketFactory);
            urlConnection.setConnectTimeout(15*1000);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The token goes into the header only; the JSON body carries just the keyword.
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

            // Starting from an empty string means a failed JSON build still sends a zero-length
            // body instead of failing on the write. The init and verify tasks start from null
            // instead.
            String dat = "";
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("keyword", keyword);
                dat = jsonParam.toString();
            } catch (Exception ex) {
                Common.exception(ex);
            }

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(dat);

            writer.flush();
            writer.close();
            os.close();

            // Asking for the code sends the finished body and waits for the reply headers; only
            // the connect phase has the 15000 ms limit.
            int statusCode = urlConnection.getResponseCode();
            statusHttp = statusCode;
            Common.log("statusCode:" + statusCode);
            InputStream inputStream;
            if (statusCode != 200) {
                Common.log("HTTP status not OK:" + urlConnection.getResponseCode() +
                        " msg:" + urlConnection.getResponseMessage());
                // This is null when the reply has no error body or is a non-200 success code,
                // which makes the reader below throw; the listener then gets that code with a null
                // body.
                inputStream = urlConnection.getErrorStream();
            } else
                inputStream = urlConnection.getInputStream();

            InputStreamReader read = new InputStreamReader(inputStream);
            StringBuffer responseData = new StringBuffer();
            BufferedReader buff = new BufferedReader(read);
            String chunks;
            // readLine strips line breaks, so the returned body is the lines concatenated.
            while ((chunks = buff.readLine()) != null) {
                responseData.append(chunks);
            }
            inputStream.close();
            String data = responseData.toString();

            Common.log("" + data);
            return data;

        } catch (Exception ex) {
            Common.exception(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (iPackageSwitch != null)
            iPackageSwitch.responsePackageSwitch(statusHttp, s);
    }

    //endregion
}
