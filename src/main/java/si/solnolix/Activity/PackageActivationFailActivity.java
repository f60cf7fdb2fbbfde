/*
 * Shows a screen reporting that a package activation failed, with a header, a side menu that
 * slides in, and a confirm button that highlights while pressed. onCreate looks up the views, sets
 * fonts and listeners, fills in the user's phone number and colours the status bar. onStart closes
 * the screen when no user is logged in, and otherwise makes sure the menu starts hidden. onClick
 * handles back and the menu's open and close animations. didPressBtnMenu handles the menu items:
 * it switches the saved language, opens other screens or a browser page, or logs the user out.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Model.User;
import si.solnolix.R;

public class PackageActivationFailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Side menu container, shared by onCreate, onStart and onClick; its visibility is the only
     * record of whether the menu is open.
     */
    private View loMenu;
    /**
     * Width of the window's decor view in pixels, read again on every open or close so the slide
     * always covers the current width.
     */
    private float screenWidth;
    private TextView tvPackageText;
    private TextView tvTitle;
    private TextView tvTitle2;
    private TextView tvDescription;
    private TextView tvError;
    private TextView tvInfo;
    private TextView tvConfirm;
    /**
     * Set to this in onCreate; the touch listener uses it to resolve colour resources.
     */
    private Context context;
    private FontHelper fontHelper;
    /**
     * Created in onCreate and used by didPressBtnMenu to look up the localized sales-points URL.
     */
    LanguageHelper languageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_activation_fail);

        languageHelper = new LanguageHelper(this);

        View loHeader = findViewById(R.id.loHeader);

        //Menu
        loMenu = findViewById(R.id.loMenu);
        TextView tvUserPhoneNumber = loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi = loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = loMenu.findViewById(R.id.tvProdajnaMesta);
        // Both language views are found on the whole activity rather than inside loMenu, so they
        // need not sit within the menu layout.
        TextView tvLanguage = findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = findViewById(R.id.tvLanguage2);
        TextView tvLogout = loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);

        //Header
        View viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        View viewBack = loHeader.findViewById(R.id.viewBack);

        tvPackageText = findViewById(R.id.tvPackageText);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle2 = findViewById(R.id.tvTitle2);
        tvDescription = findViewById(R.id.tvDescription);
        tvError = findViewById(R.id.tvError);
        tvInfo = findViewById(R.id.tvInfo);
        tvConfirm = findViewById(R.id.tvConfirm);

        context = this;

        RelativeLayout rlConfirm = findViewById(R.id.rlConfirm);
        // The click only logs; the touch listener below returns false, so this click listener
        // still receives the tap.
        rlConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.log("PackageActivationFailActivity");
            }
        });
        // Turns the button text red on press and back to white on release or cancel. Other
        // actions, such as ACTION_MOVE, leave the colour unchanged. Returning false does not
        // consume the event, so normal click handling still runs.
        rlConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        tvConfirm.setTextColor(context.getResources().getColor(R.color.red_bg));
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        tvConfirm.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    }
                }
                return false;
            }
        });

        // All three views share this activity's onClick, which tells them apart by view id.
        viewBack.setOnClickListener(this);
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);

        //Typeface
        fontHelper = new FontHelper(this);
        tvPackageText.setTypeface(fontHelper.getBold());
        tvTitle.setTypeface(fontHelper.getSemiBold());
        tvTitle2.setTypeface(fontHelper.getBlack());
        tvDescription.setTypeface(fontHelper.getRegular());
        tvError.setTypeface(fontHelper.getBold());
        tvInfo.setTypeface(fontHelper.getBold());
        tvConfirm.setTypeface(fontHelper.getExtraBold());

        //Typeface - Menu
        tvUserPhoneNumber.setTypeface(fontHelper.getExtraBold());
        tvPretekliNakupi.setTypeface(fontHelper.getBold());
        tvPreteklePolnitve.setTypeface(fontHelper.getBold());
        tvPogojiUporabe.setTypeface(fontHelper.getBold());
        tvPogostaVprasanja.setTypeface(fontHelper.getBold());
        tvProdajnaMesta.setTypeface(fontHelper.getBold());
        tvLanguage.setTypeface(fontHelper.getBold());
        tvLanguage2.setTypeface(fontHelper.getBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());

        // Data
        tvUserPhoneNumber.setText(Common.phoneNumberPretty(User.getPhoneNumber(this)));


        // setStatusBarColor only takes effect when the translucent status flag is cleared and the
        // window is set to draw system bar backgrounds, so the two flag calls must come first.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_green));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from another screen after logout. The return
        // skips the menu reset for a screen that is already finishing.
        if (!User.isUserLoggedIn(this)) {
            finish();
            return;
        }

        // Resets the menu to closed whenever the screen becomes visible again, for example after
        // coming back from a screen opened from the menu.
        if (loMenu.getVisibility() == View.VISIBLE) {
            loMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBack: {
                finish();
                break;
            }
            case R.id.viewHamburger: {
                // For a 1080 px wide window the menu starts offset 1080 px to the right and slides
                // to 0 over 650 ms. The view is made visible before the animation starts so the
                // slide can be seen.
                screenWidth = getWindow().getDecorView().getWidth();
                TranslateAnimation slide = new TranslateAnimation(screenWidth, 0, 0, 0);
                slide.setDuration(650);
                slide.setFillAfter(false);

                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(slide);
                break;
            }
            case R.id.viewMenuX: {
                screenWidth = getWindow().getDecorView().getWidth();
                // Slides from 0 to the full width. Because fill-after is false, the view would
                // snap back into place when the animation ends, so the listener hides it in
                // onAnimationEnd.
                TranslateAnimation slide = new TranslateAnimation(0, screenWidth, 0, 0);
                slide.setDuration(650);
                slide.setFillAfter(false);
                slide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Common.log("animationEnded :)");
                        // Hiding here, rather than before starting, keeps the menu visible while
                        // it slides out.
                        loMenu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                loMenu.startAnimation(slide);
            }
        }
    }

    /**
     * Navigation items set intent and start it at the end. The language and sales-points items
     * leave intent null and act directly. Logout starts its own intent and returns early. A view
     * id that matches no case does nothing.
     */
    public void didPressBtnMenu(View itemView) {
        Intent intent = null;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();

        switch (itemView.getId()) {
            case R.id.tvLanguage:
                // Cycles from the current saved language: SI becomes EN, and EN, HR and AL all
                // become SI. A value matching none of the four constants saves and logs nothing.
                // Each change is also logged to Firebase as event "Jezik" with the new code.
                switch (User.getLanguage(this)) {
                    case Common.LANGUAGE_SI: {
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        params.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_EN: {
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        params.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_HR: {
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        params.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_AL: {
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        params.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                }

                break;

            case R.id.tvLanguage2:
                // SI and EN become HR, while HR and AL become EN. For example, a user on HR who
                // taps this item is saved as EN, and "EN" is logged.
                switch (User.getLanguage(this)) {
                    case Common.LANGUAGE_SI: {
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        params.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_EN: {
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        params.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_HR: {
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        params.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_AL: {
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        params.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                }

                break;

            case R.id.tvLanguage3:
                // Every language becomes AL except AL itself, which becomes HR, so tapping twice
                // from SI gives AL and then HR.
                switch (User.getLanguage(this)) {
                    case Common.LANGUAGE_SI: {
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        params.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_EN: {
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        params.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_HR: {
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        params.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                    case Common.LANGUAGE_AL: {
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        params.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    }
                }

                break;

            case R.id.tvPretekliNakupi:
                intent = new Intent(this, VoucherHistoryActivity.class);
                break;

            case R.id.tvPreteklePolnitve:
                intent = new Intent(this, BalanceHistoryActivity.class);
                break;

            case R.id.tvPogojiUporabe:
                intent = new Intent(this, ConditionsOfUseActivity.class);
                break;

            case R.id.tvPogostaVprasanja:
                intent = new Intent(this, FaqActivity.class);
                break;

            // Logs the tap, then opens the localized sales-points URL in a browser instead of
            // starting an activity, so intent stays null.
            case R.id.tvProdajnaMesta:
                params.putString("Prodajna_mesta", "Prodajna_mesta");
                mFirebaseAnalytics.logEvent("Prodajna_mesta", params);
                String imeURL = languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA);
                Common.openBrowser(this, imeURL);
                break;

            case R.id.tvDodatneNastavitve:
                intent = new Intent(this, SettingsPinPukActivity.class);
                break;

            // Logs the event, clears the stored user and opens login with FLAG_ACTIVITY_CLEAR_TOP.
            // The early return skips the shared startActivity below, which would otherwise start
            // the login screen a second time.
            case R.id.llOdjava: {
                FirebaseAnalytics mFirebaseAnalytics2 = FirebaseAnalytics.getInstance(this);
                Bundle params2 = new Bundle();
                params2.putString("Odjava", "Odjava");
                mFirebaseAnalytics2.logEvent("Odjava", params2);
                User.logoutUser(this);
                intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }

        // intent is still null after the language and sales-points cases, and when no case
        // matched.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
