/*
 * Activates the package whose integer id is the first argument by POSTing an empty body to
 * /package/{id}/activate with the user's Bearer token. The status and reply body then go to an
 * IPackageActivate listener on the UI thread. Non-200 replies are read from the error stream, so
 * the listener can get an error body along with its code.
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

import si.solnolix.Helper.Common;
import si.solnolix.Interfaces.IPackageActivate;
import si.solnolix.Model.User;

public class PackageActivateTask extends AsyncTask<Integer, Void, String> {

    //region Variables

    private Context context = null;
    private IPackageActivate iPackageActivate = null;
    private int statusHttp = 0;
    private TLSSocketFactory mSocketFactory;

    //endregion

    //region Init

    public PackageActivateTask(Context context, IPackageActivate iPackageActivate) {
        this.context = context;
        this.iPackageActivate = iPackageActivate;
    }

    //endregion

    //region Override Methods

    @Override
    protected String doInBackground(Integer... integers) {
        try {
            // The id becomes a path segment; for example, 42 gives .../package/42/activate. An
            // execute call without an argument throws here and the listener receives (0, null).
            String packageID = String.format("%d", integers[0]);
            String apiUrl = "https://api.app-backend.example/api/v2/package/" + packageID + "/activate";
            // The token is read from storage when the task runs, not when it is constructed.
            String token = User.getToken(context);

            Common.log(apiUrl);
            URL url = new URL(apiUrl);
            mSocketFactory = new TLSSocketFactory();
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(mSocketFactory);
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
            // Output must be enabled for the stream below to be opened, even though nothing is
            // written to it.
            urlConnection.setDoOutput(true);

            // empty request body
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            // Flushing and closing with nothing written completes a zero-length body before the
            // reply is requested.
            writer.flush();
            writer.close();
            os.close();

            int statusCode = urlConnection.getResponseCode();
            statusHttp = statusCode;
            Common.log("statusCode:" + statusCode);
            InputStream inputStream;
            if (statusCode != 200) {
                Common.log("HTTP status not OK:" + urlConnection.getResponseCode() +
                        " msg:" + urlConnection.getResponseMessage());
                // For a 2xx code other than 200, or an error with no body, this is null and the
                // reader below throws, so the listener gets the code with a null body.
                inputStream = urlConnection.getErrorStream();
            } else
                inputStream = urlConnection.getInputStream();

            InputStreamReader read = new InputStreamReader(inputStream);
            StringBuffer responseData = new StringBuffer();
            BufferedReader buff = new BufferedReader(read);
            String chunks;
            while ((chunks = buff.readLine()) != null) {
                responseData.append(chunks);
            }
            inputStream.close();
            String data = responseData.toString();

            Common.log("" + data);
            // The body is returned for every status that had a readable stream.
            return data;

        } catch (Exception ex) {
            Common.exception(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (iPackageActivate != null)
            iPackageActivate.responsePackageActivate(statusHttp, s);
    }

    //endregion
}
