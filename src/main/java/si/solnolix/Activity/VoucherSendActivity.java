/*
 * Sends a voucher code, received as an intent extra, to a phone number that the user types twice.
 * Tapping send strips spaces from both entries and checks that they match. It then locks the
 * button through isCurrentlySending and starts VoucherActivateTask. The task calls back
 * responseVoucherActivate, which picks a PopupTask message from the response code and the JSON
 * "status" field. When the popup closes, popupFinished either finishes the screen after setting
 * the dashboard refresh flag or unlocks the button for another attempt. Text watchers on both
 * fields clear the mismatch error and toggle the field labels while typing.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import si.solnolix.Connection.VoucherActivateTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Interfaces.IVoucherActivate;
import si.solnolix.Model.User;
import si.solnolix.R;

public class VoucherSendActivity extends AppCompatActivity implements
        View.OnClickListener ,
        IVoucherActivate ,
        IPopup {

    /**
     * Holds the activity itself so that the anonymous listeners can read resources and
     * VoucherActivateTask can be given a Context.
     */
    private Context context;
    private FontHelper fontHelper;
    private LanguageHelper languageHelper ;
    private TextView tvTitleVoucher ;
    private TextView tvSubtitleVoucher ;
    private TextView tvPhoneNumberText ;
    private TextView tvPhoneNumberConfirmText ;
    private EditText etPhoneNumber ;
    private EditText etPhoneNumberConfirm ;
    private View vPhoneNumberConfirmLine ;
    private LinearLayout llPhoneNumberError ;
    private TextView tvPhoneNumberError ;
    private RelativeLayout rlVoucherSend ;
    private TextView tvVoucherSend ;
    private ProgressBar progressBar ;
    private View viewPopup ;
    /**
     * Read from the "voucherCode" intent extra in onCreate; it stays null when the activity starts
     * without extras.
     */
    private String voucherCode ;
    /**
     * Set when a request starts and cleared only by popupFinished for messages 7 and 18, so taps
     * made while a request or its popup is pending are ignored.
     */
    private boolean isCurrentlySending = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_send) ;

        context = this ;

        languageHelper = new LanguageHelper(this) ;

        View loHeader   = findViewById(R.id.loHeader) ;
        View viewHamburger = loHeader.findViewById(R.id.viewHamburger) ;
        ImageView imgHamburger = (ImageView)loHeader.findViewById(R.id.imgHamburger) ;
        // Hides the menu button; only the back view gets a click listener below.
        viewHamburger.setVisibility(View.INVISIBLE) ;
        imgHamburger.setVisibility(View.INVISIBLE) ;
        View viewBack = loHeader.findViewById(R.id.viewBack) ;
        TextView tvHeaderText = (TextView)loHeader.findViewById(R.id.tvHeaderText) ;
        tvHeaderText.setVisibility(View.VISIBLE) ;

        tvHeaderText.setText(languageHelper.getText(LanguageHelper.VREDNOSTNA_KARTICA_POSLJI).toUpperCase()) ;

        tvTitleVoucher = (TextView) findViewById(R.id.tvTitleVoucher) ;
        tvSubtitleVoucher = (TextView) findViewById(R.id.tvSubtitleVoucher) ;
        tvPhoneNumberText = (TextView) findViewById(R.id.tvPhoneNumberText) ;
        tvPhoneNumberConfirmText = (TextView) findViewById(R.id.tvPhoneNumberConfirmText) ;
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber) ;
        etPhoneNumberConfirm = (EditText) findViewById(R.id.etPhoneNumberConfirm) ;
        vPhoneNumberConfirmLine = findViewById(R.id.vPhoneNumberConfirmLine) ;
        llPhoneNumberError = (LinearLayout) findViewById(R.id.llPhoneNumberError) ;
        tvPhoneNumberError = (TextView) findViewById(R.id.tvPhoneNumberError) ;
        rlVoucherSend = (RelativeLayout) findViewById(R.id.rlVoucherSend) ;
        tvVoucherSend = (TextView)findViewById(R.id.tvVoucherSend) ;
        progressBar = (ProgressBar)findViewById(R.id.progress) ;
        // Tints the spinner red only when the layout contains a progress view.
        if ( progressBar != null )
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg),PorterDuff.Mode.SRC_IN);
        viewPopup = findViewById(R.id.loPopup) ;

        viewBack.setOnClickListener(this); ;

        //  send voucher
        rlVoucherSend.setOnClickListener(this);

        // Only recolours the button label while it is pressed; returning false leaves the event
        // unconsumed, so the click listener still reaches onClick.
        rlVoucherSend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        tvVoucherSend.setTextColor(context.getResources().getColor(R.color.red_bg));
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tvVoucherSend.setTextColor(context.getResources().getColor(R.color.white));
                        break ;
                }
                return false;
            }
        });

        tvTitleVoucher.setText(languageHelper.getText(LanguageHelper.VOUCHER_SEND_TITLE)) ;
        tvSubtitleVoucher.setText(languageHelper.getText(LanguageHelper.VOUCHER_SEND_SUBTITLE)) ;
        tvPhoneNumberText.setText(languageHelper.getText(LanguageHelper.VOUCHER_SEND_PHONE_NUMBER)) ;
        etPhoneNumber.setHint(languageHelper.getText(LanguageHelper.VOUCHER_SEND_PHONE_NUMBER)) ;
        tvPhoneNumberConfirmText.setText(languageHelper.getText(LanguageHelper.VOUCHER_SEND_PHONE_NUMBER_CONFIRM)) ;
        etPhoneNumberConfirm.setHint(languageHelper.getText(LanguageHelper.VOUCHER_SEND_PHONE_NUMBER_CONFIRM)) ;
        tvPhoneNumberError.setText(languageHelper.getText(LanguageHelper.VOUCHER_SEND_PHONE_NUMBER_ERROR)) ;
        tvVoucherSend.setText(languageHelper.getText(LanguageHelper.VOUCHER_SEND_BUTTON)) ;

        fontHelper = new FontHelper(this);
        tvHeaderText.setTypeface(fontHelper.getExtraBold()) ;
        tvTitleVoucher.setTypeface(fontHelper.getBold()) ;
        tvSubtitleVoucher.setTypeface(fontHelper.getRegular()) ;
        tvPhoneNumberText.setTypeface(fontHelper.getBold()) ;
        tvPhoneNumberConfirmText.setTypeface(fontHelper.getBold()) ;
        etPhoneNumber.setTypeface(fontHelper.getSemiBold()) ;
        etPhoneNumberConfirm.setTypeface(fontHelper.getSemiBold()) ;
        tvPhoneNumberError.setTypeface(fontHelper.getBold()) ;
        tvVoucherSend.setTypeface(fontHelper.getExtraBold()) ;

        // status bar
        Window window = getWindow();
        // Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
        // take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue_light));

        // Empty fields start at text size 12; the watchers below switch a field to 16 once it
        // holds text and back to 12 when it is emptied.
        etPhoneNumber.setTextSize(12) ;
        etPhoneNumberConfirm.setTextSize(12) ;

        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the mismatch error left by a previous send attempt, restoring
                // the confirm field's text colour and underline.
                llPhoneNumberError.setVisibility(View.INVISIBLE) ;
                etPhoneNumberConfirm.setTextColor(context.getResources().getColor(R.color.black)) ;
                vPhoneNumberConfirmLine.setBackgroundColor(Color.parseColor("#FFBEBEBE"));
                // The label above the field shows only while the field has text, because the hint
                // covers the empty state; typing the first digit shows the label and sets size 16,
                // and deleting the last digit reverses both.
                if ( !s.toString().isEmpty() ) {
                    etPhoneNumber.setTextSize(16) ;
                    tvPhoneNumberText.setVisibility(View.VISIBLE) ;
                } else {
                    tvPhoneNumberText.setVisibility(View.INVISIBLE) ;
                    etPhoneNumber.setTextSize(12) ;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPhoneNumberConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same reset as the first field, so correcting either number dismisses the
                // mismatch error.
                llPhoneNumberError.setVisibility(View.INVISIBLE) ;
                etPhoneNumberConfirm.setTextColor(context.getResources().getColor(R.color.black)) ;
                vPhoneNumberConfirmLine.setBackgroundColor(Color.parseColor("#FFBEBEBE"));
                if ( !s.toString().isEmpty() ) {
                    tvPhoneNumberConfirmText.setVisibility(View.VISIBLE) ;
                    etPhoneNumberConfirm.setTextSize(16) ;
                } else {
                    tvPhoneNumberConfirmText.setVisibility(View.INVISIBLE) ;
                    etPhoneNumberConfirm.setTextSize(12) ;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //  get extras
        Bundle extras = getIntent().getExtras() ;
        if ( extras != null ) {
            voucherCode = extras.getString("voucherCode") ;
        }

    }
    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the screen becomes visible again, so a logout that happened elsewhere
        // closes this screen before another send can be made.
        if (!User.isUserLoggedIn(this)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlVoucherSend : {
                // The analytics event is logged on every tap, before the empty-field and in-flight
                // checks, so it counts taps rather than requests sent.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString("Pošlji_vrednostno_kartico", "Pošlji_vrednostno_kartico");
                mFirebaseAnalytics.logEvent("Pošlji_vrednostno_kartico", bundle);

                Common.log("voucher send API clicked");
                // Spaces are removed from both numbers before comparing, so "040 123 456" and
                // "040123456" count as a match.
                String phone_number = etPhoneNumber.getText().toString().replace(" ", "") ;
                String phone_number_confirm = etPhoneNumberConfirm.getText().toString().replace(" ", "") ;
                // An empty first number or a request already in flight returns silently, with no
                // error shown.
                if ( phone_number.isEmpty() || isCurrentlySending) return;
                if ( phone_number.equals(phone_number_confirm) ) {
                    Common.log("voucher send API sent");
                    isCurrentlySending = true ;
                    // The disabled drawable and the spinner mark the request as pending; the
                    // drawable is restored only in popupFinished.
                    rlVoucherSend.setBackgroundResource(R.drawable.selector_btn_red_disabled);
                    progressBar.setVisibility(View.VISIBLE);
                    // The task receives the cleaned phone number and the voucher code with spaces
                    // removed; its result arrives in responseVoucherActivate.
                    new VoucherActivateTask(context, this).execute(phone_number,voucherCode.replace(" ", ""));
                } else {
                    // On a mismatch, the confirm field and its underline turn red and the error
                    // row appears; isCurrentlySending stays false, so the user can correct the
                    // number and retry.
                    etPhoneNumberConfirm.setTextColor(context.getResources().getColor(R.color.red_bg)) ;
                    vPhoneNumberConfirmLine.setBackgroundColor(context.getResources().getColor(R.color.red_bg)) ;
                    llPhoneNumberError.setVisibility(View.VISIBLE) ;
                }
                break ;
            }
            case R.id.viewBack: {
                finish();
                break;
            }
        }

    }

    @Override
    public void responseVoucherActivate(int responseCode, String responseBody) {

        // Hides the spinner before any branch, so it is gone whichever popup follows.
        progressBar.setVisibility(View.GONE);
        // Re-reads the number from the field to pass into the popup text instead of keeping the
        // value used in onClick.
        String phone_number = etPhoneNumber.getText().toString().replace(" ", "") ;

        if ( responseCode == 200 ) {
            try {
                JSONObject responseObject = new JSONObject(responseBody);
                // Defaults to false, so a 200 response without a "status" key is treated like a
                // failed send and shows popup 18.
                boolean status = false;
                if (responseObject.has("status"))
                    status = responseObject.getBoolean("status");
                // Hide keyboard
                View v = this.getCurrentFocus();
                // The keyboard is hidden only when some view holds focus, before the result popup
                // appears.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (status) {
                    // voucher sent successfully
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("Vrednostnica_unovčitev_TAB2", "Vrednostnica_unovčitev_TAB2");
                    mFirebaseAnalytics.logEvent("Vrednostnica_unovčitev_TAB2", bundle);

                    // When the user closes popup 17, popupFinished ends this screen.
                    new PopupTask(this, this, viewPopup, 17, phone_number).execute();
                } else {
                    new PopupTask(this, this, viewPopup, 18, phone_number).execute();
                }
            } catch (Exception e) {
                // Malformed JSON or a non-boolean status lands here and shows the same popup 18 as
                // an explicit failure, which unlocks the button once closed.
                Common.exception(e);
                new PopupTask(this, this, viewPopup, 18, phone_number).execute();
            }
        } else {
            // Other than 200, a 401 gets popup 18 with the phone number, and every other code gets
            // popup 7 without it; both paths unlock the button in popupFinished.
            switch (responseCode) {
                case 401: // user not logged in
                    new PopupTask(this, this, viewPopup, 18, phone_number).execute();
                    break ;
                default :
                    new PopupTask(this, this, viewPopup, 7).execute();
            }
        }
    }

    @Override
    public void popupFinished(int messageID) {
        // PopupTask calls this when a popup closes. IDs 7 and 18 clear isCurrentlySending and
        // restore the button drawable, 17 closes the screen, and any other ID changes nothing.
        switch (messageID) {
            case 7: {  // nekej je šlo narobe
                isCurrentlySending = false ;
                rlVoucherSend.setBackgroundResource(R.drawable.selector_btn_red);
                break;
            } case 17: {  // uspešno poslana vrednostna kartica
                // Sets the static Navigation.REFRESH_DASHBOARD flag before finishing, so whichever
                // screen reads it sees the change.
                Navigation.REFRESH_DASHBOARD = true ;
                finish();
                break;
            } case 18: {  // vrednostna kartica ni bila poslana
                isCurrentlySending = false ;
                rlVoucherSend.setBackgroundResource(R.drawable.selector_btn_red);
                break;
            }
        }
    }
}
