/*
 * Completes sign-in by POSTing the user's challenge code together with the stored MSISDN and node.
 * It then reports the HTTP status, body and a success flag to an IVerify listener on the UI
 * thread. Success requires a 200 reply whose JSON has status true and a response object holding a
 * token. Only then is the token stored statically and saved along with the logged-in flag, a
 * shortened phone number and the challenge.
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
import si.solnolix.Interfaces.IVerify;
import si.solnolix.Model.User;

public class VerifyTask extends AsyncTask<String, Void, String> {

    //region Variables

    private Context context = null;
    private IVerify iVerify = null;
    private int statusHttp = 0;
    private TLSSocketFactory mSocketFactory;
    /**
     * Reset to false at the start of each run; it ends true only after a 200 reply with status
     * true whose response contains a token.
     */
    private boolean status = false;

    //endregion

    //region Init

    public VerifyTask(Context context, IVerify iVerify) {
        this.context = context;
        this.iVerify = iVerify;
    }

    //endregion

    //region Override Methods

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The challenge is the first execute argument; it is sent, and on success it is also
            // saved.
            String challenge = strings[0];
            status = false;

            Common.log("https://api.app-backend.example/api/v2/auth/verify");
            URL url = new URL("https://api.app-backend.example/api/v2/auth/verify");
            mSocketFactory = new TLSSocketFactory();
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(mSocketFactory);
            urlConnection.setConnectTimeout(15*1000);
            // Unlike the other tasks, this Content-Type names no charset, though the body is still
            // written as UTF-8.
            urlConnection.setRequestProperty("Content-Type", "application/json");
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
                // MSISDN and node come from static fields of User; org.json omits a key whose
                // value is null, so an unset field drops out of the body.
                jsonParam.put("msisdn", User.MSISDN);
                jsonParam.put("challenge", challenge);
                jsonParam.put("node", User.node);
                jsonParam.put("checked", true);
                dat = jsonParam.toString();
            } catch (Exception ex) {
                Common.exception(ex);
            }
            Common.log("POST: msisdn " + User.MSISDN);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(dat);

            writer.flush();
            writer.close();
            os.close();

            int statusCode = urlConnection.getResponseCode();
            statusHttp = statusCode;
            Common.log("statusCode:" + statusCode);
            if (statusCode != 200) {
                Common.log("HTTP status not OK:" + urlConnection.getResponseCode() +
                        " msg:" + urlConnection.getResponseMessage());
            }

            // The success stream is read even for non-200 codes. For 4xx and 5xx replies it
            // throws, so the task returns null and the listener receives that code with status
            // false.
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

            Common.log("response: " + data.length() + " characters");

            if (statusHttp == 200) {
                try {
                    JSONObject jsonResponse = new JSONObject(data);
                    if (jsonResponse.has("status")) {
                        status = jsonResponse.getBoolean("status");
                    }
                    if (status) {
                        // A missing or non-object response field throws into the catch below,
                        // which clears status.
                        jsonResponse = jsonResponse.getJSONObject("response");
                        String token = "";
                        if (jsonResponse.has("token")) {
                            token = jsonResponse.getString("token");
                            User.token = token;

                            // keep the last 8 digits with a leading 0
                            String phone = User.MSISDN;
                            // For example, 12345678901 becomes 045678901; a null MSISDN or one
                            // under 8 characters is saved as it is.
                            if (phone != null && phone.length() >= 8)
                                phone = "0" + phone.substring(phone.length() - 8);

                            //save user data
                            User.saveUserLoggedIn(context, true);
                            User.savePhoneNumber(context, phone);
                            User.saveToken(context, token);
                            User.saveChalange(context, challenge);

                        } else {
                            // A reply with status true but no token still counts as failure.
                            status = false;
                        }
                    }
                } catch (Exception ex) {
                    status = false;
                    ex.printStackTrace();
                }
            } else {
                // A non-200 reply whose body was readable ends here, e.g. a 201 reply is returned
                // with its body but reported as unsuccessful.
                status = false;
            }
            return data;

        } catch (Exception ex) {
            Common.exception(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // The listener gets the code, the body (null when reading failed) and the success flag.
        if (iVerify != null)
            iVerify.responseVerify(statusHttp, s, status);
    }

    //endregion
}
