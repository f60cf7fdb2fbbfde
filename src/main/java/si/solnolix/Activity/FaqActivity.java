/*
 * Shows a help page in a WebView, with a side menu that can slide over it and lead to other
 * screens. onCreate sets up the header, menu, fonts and status bar, and logs an analytics event.
 * It loads the page only when Common.isOnline reports a connection and shows a toast otherwise.
 * onClick runs the header and menu controls: it slides loMenu in or out, or closes the activity.
 * didPressBtnMenu handles menu rows by saving a new language, opening a browser or building an
 * Intent that is started at its end. onStart hides a menu left open, so returning to this screen
 * shows the page.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Model.User;
import si.solnolix.R;

/**
 * popupFinished has an empty body here, so popup results reported through IPopup have no effect on
 * this screen.
 */
public class FaqActivity extends AppCompatActivity implements View.OnClickListener, IPopup {
    /**
     * Created in onCreate and read by didPressBtnMenu to resolve the store-locations URL, so it
     * must be set before any menu row is tapped.
     */
    LanguageHelper languageHelper;

    private TextView tvUserPhoneNumber;
    /**
     * Side menu container; its visibility is the only state that records whether the menu is open,
     * and onClick and onStart both read or change it.
     */
    private View loMenu;
    private Context context;

    /**
     * Read again on every menu click rather than once in onCreate, because the decor view is not
     * yet measured during onCreate and reports a width of 0.
     */
    private float screenWidth;

    private View viewPopup;

    private WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);

        languageHelper = new LanguageHelper(this);
        View loHeader = findViewById(R.id.loHeader);
        ImageView imgHamburger = (ImageView) findViewById(R.id.imgHamburger);
        View viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        View viewBack = loHeader.findViewById(R.id.viewBack);

        TextView tvHeaderText = (TextView) loHeader.findViewById(R.id.tvHeaderText);
        tvHeaderText.setVisibility(View.VISIBLE);
        // The header title is the localized menu label, converted to upper case.
        tvHeaderText.setText(languageHelper.getText(LanguageHelper.MENU_POGOSTA_VPRASANJA).toUpperCase());

        loMenu = findViewById(R.id.loMenu);
        tvUserPhoneNumber = (TextView) loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);

        TextView tvLanguage = (TextView) findViewById(R.id.tvLanguage);

        TextView tvLogout = (TextView) loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);

        String phone = User.getPhoneNumber(this);
        // The stored phone number is shown in the menu header after Common.phoneNumberPretty
        // formats it.
        tvUserPhoneNumber.setText(Common.phoneNumberPretty(phone));

        viewPopup = findViewById(R.id.loPopup);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the loaded page, and CustomWebViewClient keeps link
        // navigation inside this WebView.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());

        LanguageHelper languageHelper = new LanguageHelper(this);

        // The page loads only when a connection is reported. When offline the WebView stays empty
        // and only a toast is shown, and nothing in this activity tries the load again later.
        if (Common.isOnline(this)) {
            webView.loadUrl(languageHelper.getText(LanguageHelper.URL_FAQ));
        } else {
            Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
        }

        context = this;

        // Only these three views route through onClick, whose switch matches on exactly their ids.
        viewBack.setOnClickListener(this);
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);

        FontHelper fontHelper = new FontHelper(this);

        // set font
        tvHeaderText.setTypeface(fontHelper.getExtraBold());
        tvUserPhoneNumber.setTypeface(fontHelper.getExtraBold());
        tvPretekliNakupi.setTypeface(fontHelper.getBold());
        tvPreteklePolnitve.setTypeface(fontHelper.getBold());
        tvPogojiUporabe.setTypeface(fontHelper.getBold());
        tvPogostaVprasanja.setTypeface(fontHelper.getBold());
        tvProdajnaMesta.setTypeface(fontHelper.getBold());
        tvLanguage.setTypeface(fontHelper.getBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());


            context =this ;
            // Hiding both hamburger views leaves the back view as the only visible control in this
            // screen's header.
            imgHamburger.setVisibility(View.GONE);
            viewHamburger.setVisibility(View.GONE);

        Window window = getWindow();
        // The translucent flag is cleared and the system-bar-background flag is added because
        // setStatusBarColor has no effect without them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        {
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue_light));
        }
        //analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A "FAQ" event is logged on each onCreate, so recreating the activity, for example on
        // rotation, logs it again.
        Bundle params = new Bundle();
        params.putString("FAQ", "FAQ");
        mFirebaseAnalytics.logEvent("FAQ", params);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Closes the menu without animation, so coming back from a screen opened from the menu
        // shows the page rather than the open menu.
        if (loMenu.getVisibility() == View.VISIBLE) {
            loMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        TranslateAnimation animation;
        switch (v.getId()) {
            case R.id.viewHamburger:
                // Sliding in moves the menu from an offset of screenWidth back to its own place.
                // Example: at a width of 1080, it starts 1080 px to the right and reaches offset 0
                // after 650 ms.
                screenWidth = getWindow().getDecorView().getWidth();

                animation = new TranslateAnimation(screenWidth, 0, 0, 0);
                animation.setDuration(650);
                animation.setFillAfter(false);

                // The menu is made VISIBLE before the animation starts, because an animation on a
                // GONE view is not drawn.
                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(animation);

                break;

            case R.id.viewMenuX:
                screenWidth = getWindow().getDecorView().getWidth();

                // This is the reverse slide, from offset 0 to screenWidth. With fillAfter false,
                // the view would jump back into place when the animation ends, so the listener
                // hides it at that moment.
                animation = new TranslateAnimation(0, screenWidth, 0, 0);
                animation.setDuration(650);
                animation.setFillAfter(false);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Common.log("animationEnded :)");
                        // Hiding happens here, not before startAnimation, so the menu stays
                        // visible for the whole 650 ms slide out.
                        loMenu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                loMenu.startAnimation(animation);
                break;

            case R.id.viewBack:
                Common.log("FaqActivity");
                // Finishing returns the user to whichever activity is below this one in the back
                // stack.
                finish();
                break;

        }
    }

    /**
     * Keeps link taps inside this WebView instead of passing them to another app, and logs each
     * requested URL through Common.log.
     */
    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Common.log("webViewUrl:" + url);
            view.loadUrl(url);

            return false; // return false means, no override, webview will handle url
        }
    }

    /**
     * Click handler for menu rows, matched by the clicked view's id. One Bundle is shared by the
     * analytics branches. Language rows only save the new language; the texts on this screen are
     * not reloaded here. Navigation rows assign intent, which is started at the end. Example: with
     * EN stored, tapping tvLanguage2 saves HR and logs "Jezik" with HR.
     */
    public void didPressBtnMenu(View v) {
        Intent intent = null;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();

        switch (v.getId()) {
            case R.id.tvLanguage:
                // tvLanguage switches between SI and EN, and moves HR or AL to SI. If the stored
                // value matches none of the four constants, no case runs, so nothing is saved or
                // logged.
                switch (User.getLanguage(this)) {
                    case Common.LANGUAGE_SI:
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        params.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_EN:
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        params.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_HR:
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        params.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_AL:
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        params.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                }
                break;
            case R.id.tvLanguage2:

                // tvLanguage2 moves SI or EN to HR, and moves HR or AL to EN.
                switch (User.getLanguage(this)) {
                    case Common.LANGUAGE_SI:
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        params.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_EN:
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        params.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_HR:
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        params.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_AL:
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        params.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                }
                break;
            case R.id.tvLanguage3:

                // tvLanguage3 moves SI, EN or HR to AL, and moves AL to HR.
                switch (User.getLanguage(this)) {
                    case Common.LANGUAGE_SI:
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        params.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_EN:
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        params.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_HR:
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        params.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                    case Common.LANGUAGE_AL:
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        params.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", params);
                        break;
                }
                break;
            case R.id.tvPretekliNakupi: {

                // Navigation rows only assign intent; the shared block at the end starts it, and
                // this activity stays on the back stack beneath it.
                intent = new Intent(this, VoucherHistoryActivity.class);
                break;
            }
            case R.id.tvPreteklePolnitve:

                intent = new Intent(this, BalanceHistoryActivity.class);
                break;

            case R.id.tvPogojiUporabe:
                intent = new Intent(this, ConditionsOfUseActivity.class);
                break;

            case R.id.tvProdajnaMesta:
                // Store locations open in an external browser at a localized URL, so no intent is
                // set and the final block does nothing.
                params.putString("Prodajna_mesta",  "Prodajna_mesta");
                mFirebaseAnalytics.logEvent("Prodajna_mesta", params);
                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;

            case R.id.tvDodatneNastavitve:
                intent = new Intent(this, SettingsPinPukActivity.class);
                break;

            case R.id.llOdjava:
                FirebaseAnalytics mFirebaseAnalytics1 = FirebaseAnalytics.getInstance(this);
                Bundle params1 = new Bundle();
                params1.putString("Odjava",  "Odjava");
                mFirebaseAnalytics1.logEvent("Odjava", params1);
                // Logout clears the user and starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. If
                // LoginActivity is already in the task, the activities above it are removed. This
                // screen then finishes itself.
                User.logoutUser(this);
                intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // intent is set back to null so the final block does not start LoginActivity a
                // second time.
                intent = null;
                break;
        }

        // intent is null after the language rows, store locations, logout, or any id not matched
        // above.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void popupFinished(int status) {

    }
}
