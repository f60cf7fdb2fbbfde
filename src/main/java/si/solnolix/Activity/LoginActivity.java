/*
 * Shows the welcome screen that starts the login flow. onCreate binds the views, keeps the
 * activity as `context`, and chooses the logo and whether the number-transfer button appears from
 * the stored user language. It also fills the texts through LanguageHelper and applies fonts and
 * the status bar colour. onStart then uses that `context` to show a notice once, on first launch,
 * remembered by a flag in the "UserPrefs" preferences. The login button logs an analytics event
 * and replaces this screen with LoginNumberInputActivity, and the transfer button logs an event
 * and opens a web page in the browser.
 */
package si.solnolix.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Model.User;
import si.solnolix.R;

public class LoginActivity extends AppCompatActivity {

    /**
     * Assigned to this activity in onCreate, which the framework runs before onStart, so the
     * dialog builder in onStart receives a non-null value.
     */
    private Context context;

    private ImageView imgLogo;
    private TextView tvTitle, tvSubtitle, tvTransferNumber, tvLogin;
    LanguageHelper languageHelper;


    @Override
    protected void onStart() {
        super.onStart();

        languageHelper = new LanguageHelper(this);
        SharedPreferences sharedPreferences = getSharedPreferences("UserPrefs", MODE_PRIVATE);

        // "firstUse" falls back to true when the key has never been written, so the dialog appears
        // on the very first start only. Boolean.valueOf just boxes the primitive and changes
        // nothing.
        if (Boolean.valueOf(sharedPreferences.getBoolean("firstUse", true))) {
            new AlertDialog.Builder(context)
                    .setTitle(languageHelper.getText(LanguageHelper.NEW_APP_MESSAGE_TITLE))
                    .setMessage(languageHelper.getText(LanguageHelper.NEW_APP_MESSAGE))
                    .setPositiveButton(languageHelper.getText(LanguageHelper.VEC), new DialogInterface.OnClickListener() {
                        // The positive button hands a fixed https address to whatever app handles
                        // ACTION_VIEW, normally a browser.
                        public void onClick(DialogInterface dialog,int which) {
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.operator.example"));
                            startActivity(in);
                        }
                    })
                    .setNegativeButton(languageHelper.getText(LanguageHelper.CLOSE), null)
                    .show();

            // The flag is cleared right after show(), not in a button handler, so the notice is
            // not repeated even if the user leaves without tapping either button. commit() writes
            // synchronously before onStart returns.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firstUse", false);
            editor.commit();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        languageHelper = new LanguageHelper(this);
        context = this;


        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
        tvTransferNumber = (TextView) findViewById(R.id.tvTransferNumber);
        tvLogin = (TextView) findViewById(R.id.tvLogin);

        RelativeLayout rlLogin = (RelativeLayout) findViewById(R.id.rlLogin);
        RelativeLayout rlTransferNumber = (RelativeLayout) findViewById(R.id.rlTransferNumber);

        // Only when the stored language equals Common.LANGUAGE_SI does the transfer button show,
        // together with the red logo. Every other language uses the other logo and sets the button
        // to GONE, so it takes no layout space.
        if (User.getLanguage(context) == Common.LANGUAGE_SI) {
            imgLogo.setImageResource(R.mipmap.logo_red);
            rlTransferNumber.setVisibility(View.VISIBLE);
        } else {
            imgLogo.setImageResource(R.mipmap.logo_eng);
            rlTransferNumber.setVisibility(View.GONE);
        }

        tvTitle.setText(languageHelper.getText(LanguageHelper.DOBRODOSLI));
        tvSubtitle.setText(languageHelper.getText(LanguageHelper.VSTOPITE_V_APLIKACIJO_MOJ_IZI__));
        tvTransferNumber.setText(languageHelper.getText(LanguageHelper.PRENOS_STEVILKE));
        tvLogin.setText(languageHelper.getText(LanguageHelper.PRIJAVA_V_APLIKACIJO));




        rlTransferNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap logs one analytics event whose name and single parameter share the same
                // key and value.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

                Bundle bundle = new Bundle();
                bundle.putString("Prenos_številke", "Prenos_številke");
                mFirebaseAnalytics.logEvent("Prenos_številke", bundle);

                Common.openBrowser(context, "https://www.operator.example/prenos-stevilke");
            }
        });

        rlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

                Bundle bundle = new Bundle();
                bundle.putString("Prijava_v_aplikacijo", "Prijava_v_aplikacijo");
                mFirebaseAnalytics.logEvent("Prijava_v_aplikacijo", bundle);

                // finish() takes this screen off the back stack, which is why
                // LoginNumberInputActivity starts it again explicitly when the user goes back.
                Intent intent = new Intent(LoginActivity.this, LoginNumberInputActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //prenes stevilke buton
        rlTransferNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Returning false leaves the touch unconsumed, so the view's own press handling
                // and the click listener above still run and the colour change is only visual.
                // ACTION_CANCEL restores the resting colour when the gesture is interrupted. This
                // button shows white text while held and red_bg at rest.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvTransferNumber.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tvTransferNumber.setTextColor(context.getResources().getColor(R.color.red_bg));
                        break;
                }
                return false;
            }
        });

        //prijava buton
        rlLogin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Mirror of the transfer button: red_bg text while held and white at rest.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvLogin.setTextColor(context.getResources().getColor(R.color.red_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tvLogin.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                }
                return false;
            }
        });

        setFonts();

        // Clearing translucency and enabling system bar background drawing is what lets
        // setStatusBarColor take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));
    }

    /**
     * Depends on the text view fields bound earlier in onCreate, so it must run after the
     * findViewById calls.
     */
    private void setFonts(){

        FontHelper fontHelper = new FontHelper(this);

        tvTitle.setTypeface(fontHelper.getBold());
        tvSubtitle.setTypeface(fontHelper.getRegular());
        tvTransferNumber.setTypeface(fontHelper.getExtraBold());
        tvLogin.setTypeface(fontHelper.getExtraBold());
    }
}
