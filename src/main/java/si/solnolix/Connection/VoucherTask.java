/*
 * POSTs a JSON body with a voucher type id and two fixed return addresses to the voucher endpoint,
 * then gives the HTTP status and response text to an IVoucher listener. doInBackground opens an
 * HTTPS connection through a fresh TLSSocketFactory, writes the body, and reads the whole reply
 * only on status 200. onPostExecute runs afterwards on the UI thread and forwards the statusHttp
 * field. Any exception or non-200 status gives the listener null text.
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
import si.solnolix.Interfaces.IVoucher;
import si.solnolix.Model.User;
import si.solnolix.Model.VoucherTypes;

public class VoucherTask extends AsyncTask<VoucherTypes, Void, String> {

    private Context context;
    private IVoucher iVoucher;
    private int statusHttp;
    private TLSSocketFactory mSocketFactory;

    public VoucherTask(Context context, IVoucher iVoucher){
        this.context = context;
        this.iVoucher = iVoucher;
    }

    /**
     * Uses only voucherTypes[0] and ignores any further arguments. A null first element makes
     * getId throw, which ends the call with null.
     */
    @Override
    protected String doInBackground(VoucherTypes... voucherTypes) {
        try
        {
            VoucherTypes voucherType = voucherTypes[0];
            String token = User.getToken(context);
            String api_url = "https://api.service.example/api/v2/voucher";

            Common.log(api_url);
            URL url = new URL(api_url);
            // HttpsURLConnection accepts a socket factory only before it connects, so the factory
            // is set ahead of getOutputStream.
            mSocketFactory = new TLSSocketFactory();
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(mSocketFactory);
            con.setConnectTimeout(15000);
            con.setRequestProperty("Content-Type","application/json; charset=utf-8");
            con.setRequestProperty("Authorization","Bearer "+token);

            // LANGUAGE_EN maps to en and LANGUAGE_HR to hr; any other language sends no header.
            if(User.getLanguage(context) == Common.LANGUAGE_EN){
                con.setRequestProperty("language", "en");
            }else if(User.getLanguage(context) == Common.LANGUAGE_HR){
                con.setRequestProperty("language", "hr");
            }

            // setDoOutput(true) lets getOutputStream open the request body.
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            String params = null;

            // The body has three keys: type from getId, plus returnSuccess and returnFailed as
            // fixed strings. If building fails, params stays null and the write throws.
            try {
                JSONObject object = new JSONObject();
                object.put("type", voucherType.getId());
                object.put("returnSuccess", "http://checkout-return.example/success");
                object.put("returnFailed", "http://checkout-return.example/failed");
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

            // Only exactly 200 continues; any other code returns null while statusHttp keeps that
            // code.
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
            // readLine strips line terminators, so a body "{\n}" arrives as {}.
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
            // statusHttp keeps 0 or the last code read, because nothing resets it here.
            Common.exception(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        // A null listener means the result is discarded.
        if(iVoucher != null){
            iVoucher.responseVoucher(statusHttp, string);
        }
    }
}
