/*
 * POSTs an empty body to .../voucher/{id}/activate for an integer id, then reports the HTTP status
 * and response text to an IVoucherTransactionActivate listener. doInBackground sets up HTTPS with
 * a fresh TLSSocketFactory, sends the request, and keeps the reply text only for status 200.
 * onPostExecute forwards the statusHttp field that doInBackground left. The listener receives null
 * text on any other status or on an exception.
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
import si.solnolix.Interfaces.IVoucherTransactionActivate;
import si.solnolix.Model.User;

public class VoucherTransactionActivateTask extends AsyncTask<Integer, Void, String> {

    private Context context;
    private IVoucherTransactionActivate iVoucherTransactionActivate;
    private int statusHttp;
    private TLSSocketFactory mSocketFactory;

    public VoucherTransactionActivateTask(Context context, IVoucherTransactionActivate iVoucherTransactionActivate){
        this.context = context;
        this.iVoucherTransactionActivate = iVoucherTransactionActivate;
    }

    /**
     * integers[0] goes into the path, so 42 gives .../voucher/42/activate and a null id gives
     * .../voucher/null/activate.
     */
    @Override
    protected String doInBackground(Integer... integers) {
        try
        {
            String api_url = "https://api.service.example/api/v2/voucher/" + integers[0] + "/activate";
            String token = User.getToken(context);

            Common.log(api_url);

            URL url = new URL(api_url);
            mSocketFactory = new TLSSocketFactory();
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            // Set before getOutputStream connects, as HttpsURLConnection requires.
            con.setSSLSocketFactory(mSocketFactory);
            con.setConnectTimeout(15000);
            con.setRequestProperty("Content-Type","application/json; charset=utf-8");
            con.setRequestProperty("Authorization","Bearer "+token);

            // Only LANGUAGE_EN and LANGUAGE_HR add a language header.
            if(User.getLanguage(context) == Common.LANGUAGE_EN){
                con.setRequestProperty("language", "en");
            }else if(User.getLanguage(context) == Common.LANGUAGE_HR){
                con.setRequestProperty("language", "hr");
            }

            // setDoOutput(true) lets getOutputStream open a body stream, so the request goes out
            // as a POST even with no content.
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            // POST with an empty body
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            // Nothing is written before the flush, so the body is zero bytes long.
            writer.flush();
            writer.close();
            os.close();

            // Any code but 200 returns null and stays in statusHttp for the listener.
            statusHttp = con.getResponseCode();
            Common.log("statusCode:"+statusHttp);
            if (statusHttp != 200) {
                Common.log("HTTP status not OK:"+con.getResponseCode()+" msg:"+con.getResponseMessage());
                return null;
            }

            InputStream inStream = con.getInputStream();
            String temp;
            StringBuffer sb = new StringBuffer();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
            // Line breaks in the reply are dropped as lines are appended.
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
            // statusHttp is left as it was: 0 if no code was read, otherwise the last code read.
            Common.exception(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        // A null listener drops the result.
        if(iVoucherTransactionActivate != null){
            iVoucherTransactionActivate.responseVoucherTransactionActivate(statusHttp, string);
        }
    }
}
