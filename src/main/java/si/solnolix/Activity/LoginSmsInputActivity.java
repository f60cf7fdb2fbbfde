/*
 * Runs the login step where the user enters a one-time code, ticks an agreement checkbox and
 * submits the code for verification, with a link to request the code again. All clicks go through
 * one onClick switch. Verification runs in VerifyTask and reports to responseVerify; a resend runs
 * InitTask for User.MSISDN and reports to responseInit. Both callbacks restore the input field and
 * pick which PopupTask to run. popupFinished is the IPopup callback, and only popup 2, which is
 * started solely for a verified code, saves the logged-in flag and opens the dashboard. isChecked
 * is the shared gate: it must be true before a code is sent.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewTreeObserver;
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

import si.solnolix.Connection.InitTask;
import si.solnolix.Connection.VerifyTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.CustomTypefaceSpan;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IInit;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Interfaces.IVerify;
import si.solnolix.Model.User;
import si.solnolix.R;

public class LoginSmsInputActivity extends AppCompatActivity implements IPopup, View.OnClickListener, IInit, IVerify {

    private static final String TAG = "LoginSMSInputActivity";

    private RelativeLayout rlRootView;
    private View viewSvFiller;
    private TextView tvTitle, tvText, tvCodeText, tvConditionText, tvError, tvCodeNotRecived, tvNext, tvGeneralAgreement;
    private EditText etInput;
    private LinearLayout llIAgree, llWrongCode, llOK;
    private ImageView imgChecked;
    private TextView tvResend;
    /**
     * isChecked mirrors the agreement checkbox image through setChecked; the llOK handler refuses
     * to submit while it is false.
     */
    private boolean isSecure, isChecked;
    private View viewPopup;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Supplies every user-visible string on this screen, including the error text that tvError
     * switches between.
     */
    LanguageHelper languageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);
        languageHelper = new LanguageHelper(this);
        rlRootView = findViewById(R.id.rlRootView);
        View viewHeader = findViewById(R.id.loHeader);
        View viewArrow = findViewById(R.id.viewArrow);
        View viewInfo = viewHeader.findViewById(R.id.viewInfo);
        tvTitle = findViewById(R.id.tvTitle);
        tvText = findViewById(R.id.tvText);
        tvCodeText = findViewById(R.id.tvCodeText);
        tvConditionText = findViewById(R.id.tvConditionText);
        etInput = findViewById(R.id.etInput);
        tvError = findViewById(R.id.tvError);
        tvNext = findViewById(R.id.tvNext);
        tvCodeNotRecived = findViewById(R.id.tvCodeNotRecived);
        llWrongCode = findViewById(R.id.llWrongCode);
        llIAgree = findViewById(R.id.llIAgree);
        imgChecked = findViewById(R.id.imgChecked);
        viewPopup = findViewById(R.id.loPopup);
        viewSvFiller = findViewById(R.id.viewSvFiller);
        progressBar = findViewById(R.id.progress);
        // Tints the indeterminate spinner so it matches the screen's colours; the spinner is shown
        // only while a verification is pending.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg), PorterDuff.Mode.SRC_IN);

        context = this;
        isSecure = true;
        isChecked = false;
        tvResend = findViewById(R.id.tvResend);
        tvGeneralAgreement = findViewById(R.id.tvGeneralAgreement);
        llOK = findViewById(R.id.llOK);

        tvTitle.setText(languageHelper.getText(LanguageHelper.PRIJAVA));
        tvText.setText(languageHelper.getText(LanguageHelper.VPISITE_KODO__));
        tvCodeText.setText(languageHelper.getText(LanguageHelper.VASA_KODA));
        etInput.setHint(languageHelper.getText(LanguageHelper.VASA_KODA));
        tvGeneralAgreement.setVisibility(View.GONE);
        // tvError starts with the wrong-code text but is overwritten with the agreement prompt
        // when submitting unticked, and is reset to the wrong-code text in responseVerify.
        tvError.setText(languageHelper.getText(LanguageHelper.VNESENA_KODA_JE_NAPACNA));
        tvCodeNotRecived.setText(languageHelper.getText(LanguageHelper.NISTE_PREJELI_ENKRATNE_KODE));
        tvResend.setText(languageHelper.getText(LanguageHelper.POSLJI_PONOVNO));
        tvNext.setText(languageHelper.getText(LanguageHelper.NAPREJ));

        setFonts();

        // The agreement sentence comes from languageHelper, and pogojiUporabeSpan() gives the
        // [start, end] character range of the clickable part inside that same string, so the two
        // must stay consistent.
        SpannableString ss = new SpannableString(languageHelper.getText(LanguageHelper.POGOJI_UPORABE__));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                System.out.println("CLICK : teremsAndCondition");
                Intent intent = new Intent(context, ConditionsOfUseActivity.class);
                startActivity(intent);
            }
        };

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/nunito_extrabold.ttf");
        // All four spans use the same range, so the tappable link, its colour, underline and font
        // cover exactly the same characters.
        ss.setSpan(clickableSpan, languageHelper.pogojiUporabeSpan()[0], languageHelper.pogojiUporabeSpan()[1], 0);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EC1C24")), languageHelper.pogojiUporabeSpan()[0], languageHelper.pogojiUporabeSpan()[1], 0);
        ss.setSpan(new UnderlineSpan(), languageHelper.pogojiUporabeSpan()[0], languageHelper.pogojiUporabeSpan()[1], 0);
        // The font span is EXCLUSIVE_INCLUSIVE, so text inserted at the end of the range also
        // takes the font; the other spans use flags 0.
        ss.setSpan(new CustomTypefaceSpan("", font), languageHelper.pogojiUporabeSpan()[0], languageHelper.pogojiUporabeSpan()[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // conditions screen would never open.
        tvConditionText.setMovementMethod(LinkMovementMethod.getInstance());
        tvConditionText.setText(ss, TextView.BufferType.SPANNABLE);
        tvConditionText.setSelected(true);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The agreement row appears only once a code is typed, and each time it reappears
                // the tick is cleared. For example, typing "1" shows the row unticked; ticking it
                // and typing "2" keeps the tick because the row is already visible; deleting
                // everything hides the row; typing again shows it unticked.
                String text = s.toString();
                if (text != null && !text.isEmpty()) {
                    tvCodeText.setVisibility(View.VISIBLE);
                    if (llIAgree.getVisibility() == View.GONE) {
                        isChecked = false;
                        setChecked();
                        llIAgree.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvCodeText.setVisibility(View.INVISIBLE);
                    llIAgree.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs on every layout pass of the window, so it also reacts when the soft keyboard opens
        // or closes.
        etInput.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        rlRootView.getWindowVisibleDisplayFrame(r);

                        // Fills r with the visible part of the window; the difference between the
                        // root height and r.bottom is the height covered from below, usually by
                        // the keyboard.
                        int heightDiff = rlRootView.getRootView().getHeight() - r.bottom;
                        Common.log("keypadHeight = " + heightDiff);

                        // With a root height of 2000 px the threshold is 300 px. A visible bottom
                        // of 1200 px gives a difference of 800 px, so the filler is shown. A
                        // visible bottom of 1950 px gives 50 px, so the filler is hidden.
                        if (heightDiff > rlRootView.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                            viewSvFiller.setVisibility(View.VISIBLE);
                        } else {
                            viewSvFiller.setVisibility(View.GONE);
                        }
                    }
                });

        // The activity is the single click listener, and onClick tells these views apart by id.
        viewArrow.setOnClickListener(this);
        viewInfo.setOnClickListener(this);
        imgChecked.setOnClickListener(this);
        llOK.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        tvGeneralAgreement.setOnClickListener(this);
        tvResend.setPaintFlags(tvResend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvGeneralAgreement.setPaintFlags(tvGeneralAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Records an analytics event each time this screen is created.
        Bundle bundle = new Bundle();
        bundle.putString("Prijava", "2.korak");
        mFirebaseAnalytics.logEvent("Prijava", bundle);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginNumberInputActivity.class));
        super.onBackPressed();
    }

    private void setFonts() {
        FontHelper fontHelper = new FontHelper(this);
        tvTitle.setTypeface(fontHelper.getBold());
        tvText.setTypeface(fontHelper.getRegular());
        tvCodeText.setTypeface(fontHelper.getBold());
        etInput.setTypeface(fontHelper.getSemiBold());
        tvConditionText.setTypeface(fontHelper.getSemiBold());
        tvGeneralAgreement.setTypeface(fontHelper.getExtraBold());
        tvError.setTypeface(fontHelper.getBold());
        tvCodeNotRecived.setTypeface(fontHelper.getSemiBold());
        tvResend.setTypeface(fontHelper.getExtraBold());
        tvNext.setTypeface(fontHelper.getExtraBold());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewArrow:
                Common.log("back");
                // Same route as the back button: open number entry and close this screen.
                startActivity(new Intent(this, LoginNumberInputActivity.class));
                finish();
                break;

            case R.id.viewInfo:
                Intent intent = new Intent(this, FaqActivity.class);
                startActivity(intent);
                break;

            case R.id.imgChecked:
                // Toggles the tick and refreshes its image; ticking also hides the error row
                // through setChecked.
                isChecked = !isChecked;
                setChecked();
                break;

            case R.id.llOK:
                // Unticked submit: hides the keyboard so the error row is not covered, swaps in
                // the agreement prompt and stops without sending anything.
                if (!isChecked) {
                    View focused = getCurrentFocus();
                    if (focused != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    }
                    tvError.setText(languageHelper.getText(LanguageHelper.ZA_NADALJEVANJE_SE_STRINJAJTE));
                    llWrongCode.setVisibility(View.VISIBLE);
                    return;
                }
                String input = etInput.getText().toString();
                // An empty code returns silently, with no message.
                if (input == null || input.isEmpty() || !isChecked) {
                    return;
                }
                // The spinner replaces the input field until responseVerify shows the field again
                // and hides the spinner; the code is sent as a one-element array.
                if (Common.isOnline(this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    etInput.setVisibility(View.INVISIBLE);
                    new VerifyTask(context, this).execute(new String[]{input});
                } else {
                    // Offline: hides the keyboard before the toast so it stays visible, and sends
                    // nothing.
                    View v = getCurrentFocus();
                    if (v != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
                }
                break;

            case R.id.tvGeneralAgreement:
                Intent intentGen = new Intent(this, ConditionsOfUseActivity.class);
                startActivity(intentGen);
                break;

            case R.id.tvResend:
                Common.log("tvResend");
                if (Common.isOnline(this)) {
                    // Logging is wrapped so that an analytics failure is only reported and does
                    // not stop the resend.
                    try {
                        FirebaseAnalytics mFirebaseAnalytics;
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        Bundle bundle = new Bundle();
                        bundle.putString("Pošlji_ponovno_koda", "");
                        mFirebaseAnalytics.logEvent("Pošlji_ponovno_koda", bundle);
                    } catch (Exception e) {
                        Common.exception(e);
                    }
                    View v = getCurrentFocus();
                    if (v != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // The input stays hidden until popupFinished or responseInit makes it visible
                    // again. Popup 4 and InitTask for the stored number both start at once.
                    etInput.setVisibility(View.INVISIBLE);
                    new PopupTask(this, this, viewPopup, 4).execute();
                    new InitTask(this, this).execute(new String[]{User.MSISDN});
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
                }
                break;
        }
    }

    /**
     * Syncs the checkbox image with isChecked. When ticked, it also hides the error row, whatever
     * message the row is currently showing.
     */
    private void setChecked() {
        if (isChecked) {
            imgChecked.setImageResource(R.mipmap.checked);
            if (llWrongCode.getVisibility() != View.GONE) {
                llWrongCode.setVisibility(View.GONE);
            }
        } else {
            imgChecked.setImageResource(R.mipmap.checked_no);
        }
    }

    @Override
    public void popupFinished(int n) {
        etInput.setVisibility(View.VISIBLE);
        if (n == 2) {
            User.saveUserLoggedIn(this, true);
            Intent intent = new Intent(context, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void responseInit(int code, String response) {
        progressBar.setVisibility(View.GONE);
        etInput.setVisibility(View.VISIBLE);
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        switch (code) {
            case 200:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" counts as false. Only status true with a "response"
                    // object updates User.MSISDN and User.node. getString throws if either key is
                    // missing, and the catch then shows popup 7, as do the other failure branches.
                    boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;
                    if (status) {
                        if (jsonObject.has("response")) {
                            JSONObject object = jsonObject.getJSONObject("response");
                            String msisdn = object.getString("msisdn");
                            String node = object.getString("node");
                            User.MSISDN = msisdn;
                            User.node = node;
                        } else {
                            new PopupTask(this, this, viewPopup, 7).execute();
                        }
                    } else {
                        new PopupTask(this, this, viewPopup, 7).execute();
                    }
                } catch (Exception e) {
                    Common.exception(e);
                    new PopupTask(this, this, viewPopup, 7).execute();
                }
                break;
            case 403:
                try {
                    // An empty 403 body shows popup 7.
                    if (response == null || response.isEmpty()) {
                        new PopupTask(this, this, viewPopup, 7).execute();
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "status" defaults to true here, so such a 403 shows no popup
                        // at all. Status false with code 2 shows popup 3, and any other code, or a
                        // missing one read as 0, shows popup 7.
                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : true;
                        if (!status) {
                            int flag = jsonObject.has("code") ? jsonObject.getInt("code") : 0;
                            if (flag == 2) {
                                new PopupTask(this, this, viewPopup, 3).execute();
                            } else {
                                new PopupTask(this, this, viewPopup, 7).execute();
                            }
                        }
                    }
                } catch (Exception e) {
                    Common.exception(e);
                    new PopupTask(this, this, viewPopup, 7).execute();
                }
                break;
        }
    }

    @Override
    public void responseVerify(int code, String response, boolean verified) {
        progressBar.setVisibility(View.GONE);
        llOK.setEnabled(true);
        etInput.setVisibility(View.VISIBLE);
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Keeps the keyboard hidden when the window regains focus, so it does not cover the popup
        // or error row shown next.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        switch (code) {
            case 200:
                try {
                    // A verified code starts popup 2, whose end in popupFinished logs the user in.
                    // An unverified one shows the wrong-code message in the error row.
                    if (verified) {
                        new PopupTask(this, this, viewPopup, 2).execute();
                    } else {
                        tvError.setText(languageHelper.getText(LanguageHelper.VNESENA_KODA_JE_NAPACNA));
                        llWrongCode.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new PopupTask(this, this, viewPopup, 7).execute();
                }
                break;
            case 400:
                // The row is shown with whatever text tvError currently holds.
                llWrongCode.setVisibility(View.VISIBLE);
                break;
            case 403:
                try {
                    JSONObject jsonObject = new JSONObject();
                } catch (Exception e) {
                    Common.exception(e);
                }
                break;
            default:
                // Any status code not handled above shows popup 7.
                new PopupTask(this, this, viewPopup, 7).execute();
                break;
        }
    }

}
