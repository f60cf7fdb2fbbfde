/*
 * Reads the voucher endpoint with an authenticated HTTPS GET and passes the HTTP status and raw
 * response text to an IVoucherTypes listener. The connection keeps the platform's default SSL
 * socket factory. doInBackground keeps the reply only on status 200, and onPostExecute forwards
 * the statusHttp field that doInBackground set.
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
import si.solnolix.Interfaces.IVoucherTypes;
import si.solnolix.Model.User;

public class VoucherTypesTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private IVoucherTypes iVoucherTypes;
    private int statusHttp;

    public VoucherTypesTask(Context context, IVoucherTypes iVoucherTypes){
        this.context = context;
        this.iVoucherTypes = iVoucherTypes;
    }

    /**
     * Takes no arguments. Returns the body on status 200 and null otherwise.
     */
    @Override
    protected String doInBackground(Void... strings) {
        try
        {
            String token = User.getToken(context);

            String api_url = "https://api.service.example/api/v2/voucher";
            Common.log(api_url);
            URL url = new URL(api_url);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            // Bounds only connection setup, at 15 seconds.
            con.setConnectTimeout(15000);
            con.setRequestProperty("Content-Type","application/json; charset=utf-8");
            con.setRequestProperty("Authorization","Bearer "+token);

            // LANGUAGE_EN and LANGUAGE_HR map to en and hr; others send no language header.
            if(User.getLanguage(context) == Common.LANGUAGE_EN){
                con.setRequestProperty("language", "en");
            }else if(User.getLanguage(context) == Common.LANGUAGE_HR){
                con.setRequestProperty("language", "hr");
            }

            // No output stream is opened, so getResponseCode below sends the GET and waits for the
            // reply.
            con.setRequestMethod("GET");

            statusHttp = con.getResponseCode();
            Common.log("statusCode:"+statusHttp);
            if (statusHttp != 200) {
                Common.log("HTTP status not OK:"+con.getResponseCode()+" msg:"+con.getResponseMessage());
                return null;
            }

            InputStream inStream = con.getInputStream();
            String temp = "";
            StringBuffer sb = new StringBuffer();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
            // readLine drops line terminators, so a multi-line body becomes a single line.
            while ((temp = bReader.readLine()) != null) {
                sb.append(temp);
            }
            inStream.close();
            String jsonResponse = sb.toString();
            Common.log(jsonResponse+"");
            statusHttp = 200;
            return jsonResponse;

        }
        catch (Exception e)
        {
            // statusHttp is not reset, so the listener gets 0 or the last code read.
            Common.exception(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        // A null listener discards the outcome.
        if(iVoucherTypes != null){
            iVoucherTypes.responseVoucherTypes(statusHttp, string);
        }
    }
}
