/*
 * Collects the user's phone number as the first login step and asks the server, through InitTask,
 * whether the number may log in. As the user types, the field is formatted and forced to start
 * with 0. Tapping next strips spaces and dashes and checks connectivity and validity. It then
 * disables the button, hides the field and shows a spinner until responseInit is called back with
 * the HTTP code and body. A successful reply stores msisdn and node in static User fields and
 * opens LoginSmsInputActivity; the handled failures instead run a PopupTask over the shared popup
 * view, and popupFinished shows the field again.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import si.solnolix.Connection.InitTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IInit;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Model.User;
import si.solnolix.R;

/**
 * Serves as the click listener for four views (delete, next, back arrow, info) and as the callback
 * target for both PopupTask and InitTask.
 */
public class LoginNumberInputActivity extends AppCompatActivity implements View.OnClickListener, IPopup, IInit{

    private Context context;

    private ProgressBar progressBar;

    private RelativeLayout rlRootView;
    private View viewSvFiller, viewPopup;
    private LinearLayout llNext;
    private TextView tvTitle, tvText, tvPhoneNumberText, tvOK;
    private EditText etInput;
    private Button btnDelete;
    LanguageHelper languageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_number);

        context = this;


        rlRootView = (RelativeLayout) findViewById(R.id.rlRootView);


        View loHeader = findViewById(R.id.loHeader);
        View viewArrow = findViewById(R.id.viewArrow);
        // Looked up inside the header layout, so only that subtree is searched for the id.
        View viewInfo = loHeader.findViewById(R.id.viewInfo);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvText = (TextView) findViewById(R.id.tvText);
        tvPhoneNumberText = (TextView) findViewById(R.id.tvPhoneNumberText);
        etInput = (EditText) findViewById(R.id.etInput);

        viewPopup = findViewById(R.id.loPopup);

        btnDelete = (Button) findViewById(R.id.btnDelete);
        tvOK = (TextView) findViewById(R.id.tvOK);

        llNext = (LinearLayout) findViewById(R.id.llNext);


        viewSvFiller = findViewById(R.id.viewSvFiller);

        progressBar = findViewById(R.id.progress);
        // Tints the indeterminate spinner red_bg; SRC_IN keeps the drawable's shape and replaces
        // its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg), PorterDuff.Mode.SRC_IN);


        btnDelete.setOnClickListener(this);
        llNext.setOnClickListener(this);


        languageHelper = new LanguageHelper(this);


        // TextWatchers run in the order they are added on every edit. The order here is this
        // formatter with the app's language code, then the visibility and leading-zero watcher,
        // then a second formatter created without a country argument, which uses the device
        // locale.
        etInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(languageHelper.getLanguageCode()));

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String text = s.toString();

                // The label and delete button are visible only while the field holds text, so
                // clearing it through btnDelete hides both again.
                if (text == null || text.isEmpty()) {
                    tvPhoneNumberText.setVisibility(View.INVISIBLE);
                    btnDelete.setVisibility(View.INVISIBLE);

                } else {
                    tvPhoneNumberText.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text not beginning with 0 gets a 0 prepended; for example, typing
                // "4" becomes "04". setText fires all watchers again, but the new text starts with
                // 0, so this branch does not repeat. The cursor is moved back to the end
                // explicitly.
                if (!s.toString().startsWith("0") && !s.toString().isEmpty()) {
                    etInput.setText("0"+s);

                    Editable editable = etInput.getText();
                    int position = editable.length();

                    etInput.setSelection(position);
                }

            }
        });

        etInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());


        // Detects the soft keyboard from the height the window loses at the bottom. For example,
        // on a 2000 px root view with a visible frame ending at 1200, keypadHeight is 800. That is
        // above 2000 × 0.15 = 300, so the filler view is shown; it is removed again once the
        // keyboard is gone.
        etInput.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            Rect r = new Rect();
            rlRootView.getWindowVisibleDisplayFrame(r);

            int screenHeight = rlRootView.getRootView().getHeight();

            int keypadHeight = screenHeight - r.bottom;

            Common.log("keypadHeight = " + keypadHeight);

            if (keypadHeight > screenHeight * 0.15) {

                viewSvFiller.setVisibility(View.VISIBLE);


            } else {

                viewSvFiller.setVisibility(View.GONE);

            }
        });

        viewArrow.setOnClickListener(this);

        viewInfo.setOnClickListener(this);


        FontHelper fontHelper = new FontHelper(this);

        tvTitle.setTypeface(fontHelper.getBold());
        tvText.setTypeface(fontHelper.getRegular());
        tvPhoneNumberText.setTypeface(fontHelper.getBold());
        etInput.setTypeface(fontHelper.getSemiBold());
        btnDelete.setTypeface(fontHelper.getBold());
        tvOK.setTypeface(fontHelper.getExtraBold());

        tvTitle.setText(languageHelper.getText(LanguageHelper.PRIJAVA));
        tvText.setText(languageHelper.getText(LanguageHelper.VPISITE_SVOJO_TELEFONSKO__));
        tvPhoneNumberText.setText(languageHelper.getText(LanguageHelper.TELEFONSKA_STEVILKA));
        etInput.setHint(languageHelper.getText(LanguageHelper.TELEFONSKA_STEVILKA));
        tvOK.setText(languageHelper.getText(LanguageHelper.NAPREJ));


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Bundle bundle = new Bundle();
        bundle.putString("Prijava", "1.korak");
        mFirebaseAnalytics.logEvent("Prijava", bundle);

    }

    /**
     * LoginActivity finishes itself when it opens this screen, so it is started again here before
     * the default back handling finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);



        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The header arrow does explicitly what the back key does: it reopens LoginActivity
            // and closes this screen.
            case R.id.viewArrow:
                Common.log("back");

                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.viewInfo:
                Intent faqIntent = new Intent(this, FaqActivity.class);
                startActivity(faqIntent);
                break;
            case R.id.btnDelete:
                etInput.setText("");
                break;
            case R.id.llNext: {

                String input = etInput.getText().toString();

                // An empty field makes the next button do nothing.
                if (input == null || input.isEmpty()) {
                    return;

                }

                // When offline, the keyboard is hidden and a no-connection toast is shown; no
                // request is sent and the UI state is left unchanged.
                if (!Common.isOnline(context)) {

                    View vw = getCurrentFocus();
                    if (vw != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
                    }
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));

                    break;
                }

                // Removes the separators the formatting watchers insert, e.g. "041 123-456"
                // becomes "041123456".
                String preparedMsisdn = input.replace(" ", "");
                preparedMsisdn = preparedMsisdn.replace("-", "");
                String phoneNumber;



                // Only a number that passes Common.isValidPhoneNumber is normalised by
                // Common.phoneNumberUnify and sent. Otherwise the keyboard is closed, the field is
                // hidden while popup 5 shows, and popupFinished makes it visible again.
                if (Common.isValidPhoneNumber(preparedMsisdn)) {

                    phoneNumber = Common.phoneNumberUnify(preparedMsisdn);
                } else {

                    View vw = getCurrentFocus();
                    if (vw != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);
                    }

                    etInput.setVisibility(View.INVISIBLE);
                    new PopupTask(this, this, viewPopup, 5).execute();

                    break;
                }

                // Disabling next stops repeated taps from starting a second InitTask while one is
                // running; responseInit turns it back on first thing, whatever the response.
                llNext.setEnabled(false);
                etInput.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                new InitTask(this, this).execute(phoneNumber);
                break;
            }
        }
    }

    @Override
    public void popupFinished(int result) {

        etInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void responseInit(int responseCode, String response) {

        // The UI is restored before any branching, so every response code, including ones not
        // handled below, leaves the screen usable again.
        llNext.setEnabled(true);
        etInput.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);


        View vw = getCurrentFocus();
        if (vw != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vw.getWindowToken(), 0);

        }

        // Only 200 and 403 are examined; any other HTTP code closes the keyboard and shows no
        // popup.
        switch (responseCode) {
            case 200: {

                try {

                    JSONObject jobj = new JSONObject(response);

                    boolean status = jobj.has("status") ? jobj.getBoolean("status") : false;



                    // When the body has a "code" field, it decides the outcome and "status" is
                    // ignored. Code 0 with a "response" object is success, 1 shows popup 7, and 2
                    // shows popup 5, the same popup as an invalid local number. Any other code
                    // shows nothing.
                    if (jobj.has("code")) {
                        int code = jobj.getInt("code");
                        switch (code) {
                            case 0:

                                JSONObject jsonResponse;
                                String msisdn;
                                String node;

                                if (jobj.has("response")) {
                                    jsonResponse = jobj.getJSONObject("response");

                                    msisdn = jsonResponse.getString("msisdn");
                                    node = jsonResponse.getString("node");

                                    // The number and node returned by the server, not the typed
                                    // input, are kept in static User fields before the SMS step
                                    // starts.
                                    User.MSISDN = msisdn;
                                    User.node = node;

                                    Intent intent = new Intent(context, LoginSmsInputActivity.class);
                                    startActivity(intent);

                                    finish();

                                } else {

                                    new PopupTask(this, this, viewPopup, 7).execute();
                                }


                                break;
                            case 1:
                                new PopupTask(this, this, viewPopup, 7).execute();
                                break;
                            case 2:
                                new PopupTask(this, this, viewPopup, 5).execute();
                                break;
                        }
                    }
                    else if (status) {

                        if (jobj.has("response")) {
                            JSONObject jsonResponse = jobj.getJSONObject("response");

                            String msisdn = jsonResponse.getString("msisdn");
                            String node = jsonResponse.getString("node");

                            User.MSISDN = msisdn;
                            User.node = node;

                            Intent intent = new Intent(context, LoginSmsInputActivity.class);
                            startActivity(intent);

                            finish();

                        } else {

                            new PopupTask(this, this, viewPopup, 7).execute();
                        }

                    } else {

                        new PopupTask(this, this, viewPopup, 7).execute();
                    }

                } catch (Exception e) {

                    // Malformed JSON, a "response" that is not an object, a missing msisdn or
                    // node, or a field of the wrong type throws and ends up here, showing popup 7.
                    Common.exception(e);
                    new PopupTask(this, this, viewPopup, 7).execute();
                }

                break;
            }
            case 403: {

                try {

                    // An empty 403 body shows popup 7; the break leaves the whole switch case.
                    if (response == null || response.isEmpty()) {
                        new PopupTask(this, this, viewPopup, 7).execute();
                        break;
                    }

                    JSONObject jobj = new JSONObject(response);

                    boolean status = jobj.has("status") ? jobj.getBoolean("status") : false;

                    // A 403 whose "status" is true shows nothing. With status false or absent, a
                    // missing "code" counts as 0 and shows popup 7, and only code 2 selects popup
                    // 3.
                    if (!status) {
                        int code = jobj.has("code") ? jobj.getInt("code") : 0;
                        if (code == 2) {
                            new PopupTask(this, this, viewPopup, 3).execute();
                        } else {
                            new PopupTask(this, this, viewPopup, 7).execute();
                        }
                    }

                } catch (Exception e) {

                    Common.exception(e);
                    new PopupTask(this, this, viewPopup, 7).execute();
                }

                break;
            }
        }

    }

}
