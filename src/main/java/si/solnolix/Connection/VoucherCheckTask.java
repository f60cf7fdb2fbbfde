/*
 * Fetches one voucher by its integer id with an authenticated HTTPS GET and passes the HTTP status
 * and raw response text to an IVoucherCheck listener. doInBackground builds the URL from the id,
 * sends the request, and keeps the body only when the status is 200. onPostExecute reads the
 * statusHttp field that doInBackground left behind and forwards it with the body, or with null.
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
import si.solnolix.Interfaces.IVoucherCheck;
import si.solnolix.Model.User;

public class VoucherCheckTask extends AsyncTask<Integer, Void, String> {

    private Context context;
    private IVoucherCheck iVoucherCheck;
    private int statusHttp;

    private TLSSocketFactory mSocketFactory;

    public VoucherCheckTask(Context context, IVoucherCheck iVoucherCheck){
        this.context = context;
        this.iVoucherCheck = iVoucherCheck;
    }

    /**
     * The id in strings[0] is joined by string concatenation, so 7 gives .../voucher/7 and a null
     * id gives .../voucher/null. No body is written; getResponseCode below sends the request.
     */
    @Override
    protected String doInBackground(Integer... strings) {
        try
        {
            String api_url = "https://api.service.example/api/v2/voucher/" + strings[0];
            String token = User.getToken(context);

            Common.log(api_url);
            URL url = new URL(api_url);
            mSocketFactory = new TLSSocketFactory();
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(mSocketFactory);
            con.setConnectTimeout(15000);
            con.setRequestProperty("Content-Type","application/json; charset=utf-8");
            con.setRequestProperty("Authorization","Bearer "+token);

            // Compares against literal values: 2 sends en, 3 sends hr and 4 sends sq. Any other
            // value sends no language header.
            if(User.getLanguage(context) == 2){
                con.setRequestProperty("language", "en");
            }else if(User.getLanguage(context) == 3){
                con.setRequestProperty("language", "hr");
            }else if(User.getLanguage(context) == 4){
                con.setRequestProperty("language", "sq");
            }

            con.setRequestMethod("GET");

            statusHttp = con.getResponseCode();
            Common.log("statusCode:"+statusHttp);
            // Any status other than exactly 200 ends with null, so the listener sees the code
            // without a body.
            if (statusHttp != 200) {
                Common.log("HTTP status not OK:"+con.getResponseCode()+" msg:"+con.getResponseMessage());
                return null;
            }

            InputStream inStream = con.getInputStream();
            String temp = "";
            StringBuffer sb = new StringBuffer();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
            // Lines are appended without separators, so line breaks in the reply are lost.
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
            // statusHttp is not reset here, so the listener gets 0 if no code was read yet, or
            // else the last code read.
            Common.exception(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);
        // A null listener silently discards the result.
        if(iVoucherCheck != null){
            iVoucherCheck.responseVoucherCheck(statusHttp, string);
        }
    }
}
