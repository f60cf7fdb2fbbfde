/*
 * First-run language picker. Each of the four rows saves a language and logs a "Jezik" analytics
 * event with its code. The handler then marks the language screen as seen and routes onward: to
 * InfoActivity if info has not been seen, otherwise to DashboardActivity when logged in or
 * LoginActivity when not. onStart shows the same one-time dialog as InfoActivity, through the
 * shared "firstUse" flag.
 */
package si.solnolix.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Model.User;
import si.solnolix.R;

public class LanguageActivity extends AppCompatActivity {
    LanguageHelper languageHelper;

    private TextView tvIzberiJezik;
    private TextView tvSlovencina;
    private TextView tvEnglish;
    private TextView tvHrvatski;
    private TextView tvShqip;

    private FontHelper fontHelper;

    private Context context;

    @Override
    protected void onStart() {
        super.onStart();

        languageHelper = new LanguageHelper(this);

        // A missing key defaults to true. The flag is shared with InfoActivity, so whichever
        // screen shows the dialog first prevents the other from showing it.
        SharedPreferences settings = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        Boolean firstUseV = settings.getBoolean("firstUse",true);

        if (firstUseV) {
            // context is assigned in onCreate, which always runs before onStart.
            new AlertDialog.Builder(context)
                    .setTitle(languageHelper.getText(LanguageHelper.NEW_APP_MESSAGE_TITLE))
                    .setMessage(languageHelper.getText(LanguageHelper.NEW_APP_MESSAGE))
                    .setPositiveButton(languageHelper.getText(LanguageHelper.VEC), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider-home.example"));
                            startActivity(browserIntent);

                        }
                    })
                    .setNegativeButton(languageHelper.getText(LanguageHelper.CLOSE), null)
                    .show();

            SharedPreferences.Editor editor = settings.edit();
            // The flag is cleared as soon as the dialog is shown, whatever the user then chooses.
            editor.putBoolean("firstUse", false);
            editor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);

        tvIzberiJezik = (TextView) findViewById(R.id.tvIzberiJezik);

        tvSlovencina = (TextView) findViewById(R.id.tvSlovencina);
        tvEnglish = (TextView) findViewById(R.id.tvEnglish);
        tvHrvatski = (TextView) findViewById(R.id.tvHrvatski);
        tvShqip = (TextView) findViewById(R.id.tvShqip);

        fontHelper = new FontHelper(this);

        // set fonts
        tvIzberiJezik.setTypeface(fontHelper.getBold());

        tvSlovencina.setTypeface(fontHelper.getBold());
        tvEnglish.setTypeface(fontHelper.getBold());
        tvHrvatski.setTypeface(fontHelper.getBold());
        tvShqip.setTypeface(fontHelper.getBold());

        context = this;

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));
    }

    /**
     * The language comes from the id of the tapped wrapper. An id matching no case still marks the
     * screen as seen and navigates, leaving the stored language unchanged. Example: tapping
     * llHrvatskiWrapper with info seen and no login saves HR, logs HR and opens LoginActivity.
     */
    public void didPressBtnLanguage(View v) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();

        switch (v.getId()) {

            case R.id.llSlovencinaWrapper:
                Common.log("slo");
                User.saveLanguage(this, Common.LANGUAGE_SI);
                params.putString("Jezik",  "SI");
                mFirebaseAnalytics.logEvent("Jezik", params);
                break;
            case R.id.llEnglishWrapper:
                Common.log("eng");
                User.saveLanguage(this, Common.LANGUAGE_EN);
                params.putString("Jezik",  "EN");
                mFirebaseAnalytics.logEvent("Jezik", params);
                break;
            case R.id.llHrvatskiWrapper:
                Common.log("hrv");
                User.saveLanguage(this, Common.LANGUAGE_HR);
                params.putString("Jezik",  "HR");
                mFirebaseAnalytics.logEvent("Jezik", params);
                break;
            case R.id.llShqipWrapper:
                Common.log("alb");
                User.saveLanguage(this, Common.LANGUAGE_AL);
                params.putString("Jezik",  "AL");
                mFirebaseAnalytics.logEvent("Jezik", params);
                break;
        }

        Intent intent;
        // The seen flag is saved before routing for every tap, so this picker is skipped wherever
        // the app checks that flag.
        User.saveUserSeenLanguage(this, true);

        boolean seenInfo;
        // check if user already seen info -> don't show again
        seenInfo = User.isUserSeenInfo(context);
        Common.log("isUserSeenInfo:" + seenInfo);

        if (seenInfo) {
            boolean loggedIn = User.isUserLoggedIn(context);
            if (loggedIn) {
                intent = new Intent(context, DashboardActivity.class);
            } else {
                intent = new Intent(context, LoginActivity.class);

            }
        } else {
            intent = new Intent(context, InfoActivity.class);
        }

        startActivity(intent);

        // Finishing removes the picker from the back stack, so pressing back from the next screen
        // does not return here.
        finish();
    }
}
