/*
 * POSTs a phone number and voucher code as JSON through a plain HttpURLConnection, and passes the
 * HTTP status and response text to an IVoucherSend listener. doInBackground builds the body,
 * writes it, and reads the reply only on status 200. onPostExecute then forwards the statusHttp
 * field that doInBackground set. The listener gets null text for any non-200 status or any
 * exception.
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
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import si.solnolix.Helper.Common;
import si.solnolix.Interfaces.IVoucherSend;
import si.solnolix.Model.User;

public class VoucherSendTask extends AsyncTask<String, Void, String> {

    private Context context;
    private IVoucherSend iVoucherSend;
    private int statusHttp;

    public VoucherSendTask(Context context, IVoucherSend iVoucherSend){
        this.context = context;
        this.iVoucherSend = iVoucherSend;
    }

    /**
     * strings[0] is the phone number and strings[1] the voucher code. Missing arguments throw
     * inside the try and yield null.
     */
    @Override
    protected String doInBackground(String... strings) {
        try
        {
            String phoneNumber = strings[0];
            String voucherCode = strings[1];
            String token = User.getToken(context);

            String api_url = "todo";
            Common.log(api_url);

            URL url = new URL(api_url);
            // The HttpURLConnection cast accepts both http and https connections, and no custom
            // socket factory is set.
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(15000);
            con.setRequestProperty("Content-Type","application/json; charset=utf-8");
            con.setRequestProperty("Authorization","Bearer "+token);
            // Only LANGUAGE_EN and LANGUAGE_HR add a language header.
            if(User.getLanguage(context) == Common.LANGUAGE_EN){
                con.setRequestProperty("language", "en");
            }else if(User.getLanguage(context) == Common.LANGUAGE_HR){
                con.setRequestProperty("language", "hr");
            }
            // setDoOutput(true) must precede getOutputStream, which otherwise throws.
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            String params = null;

            // A failure here leaves params null; writing null then throws, so the outer catch
            // returns null.
            try {
                JSONObject object = new JSONObject();
                object.put("phoneNumber", phoneNumber);
                object.put("voucherCode", voucherCode);
                params = object.toString();
            }catch (Exception e){
                Common.exception(e);
            }

            Common.log(params);
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(params);

            writer.flush();
            writer.close();
            os.close();

            // Reading the code completes the exchange, and only exactly 200 goes on to read the
            // body.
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
            // Lines are appended without separators, so line breaks in the reply are dropped.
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
            // statusHttp is not reset, so the listener gets 0 if nothing was read yet, or else the
            // last code read.
            Common.exception(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        // With a null listener the outcome is discarded.
        if(iVoucherSend != null){
            iVoucherSend.responseVoucherSend(statusHttp, string);
        }
    }
}
