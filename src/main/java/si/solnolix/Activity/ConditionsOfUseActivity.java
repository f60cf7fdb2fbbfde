/*
 * Shows the conditions-of-use page in a WebView, under a header with a back button and a side menu
 * that slides in from the right. onCreate wires up the views, fonts and status bar colour, then
 * loads a language-specific URL if the device is online or shows a toast if not, and logs an
 * analytics event. onClick handles back and the menu's open and close animations. didPressBtnMenu
 * sends menu choices to other screens, an external browser, logout or a saved language change. The
 * inner WebViewClient keeps link clicks inside the WebView and also hands PDF links to
 * Common.openPdf through the shared context field.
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

public class ConditionsOfUseActivity extends AppCompatActivity implements View.OnClickListener, IPopup
{
    /**
     * Menu label for the user's phone number, filled once in onCreate from User storage.
     */
    private TextView tvUserPhoneNumber;
    /**
     * Read again from the decor view on each menu animation and used as the horizontal offset the
     * menu slides across.
     */
    private float screenWidth;
    /**
     * Side-menu layout; onClick makes it VISIBLE to open it, the close animation's end sets it
     * GONE, and onStart also sets it GONE.
     */
    private View loMenu;
    private View viewPopup;
    private WebView webView;
    /**
     * Set to this activity in onCreate; CustomWebViewClient reads it to open PDF links, because
     * the inner client has no Context of its own.
     */
    private Context context;

    /**
     * Supplies the header title and the sales-points URL opened from the menu.
     */
    LanguageHelper languageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_conditions_of_use);

        languageHelper = new LanguageHelper(this);

        View loHeader = findViewById(R.id.loHeader); // header...
        View viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        ImageView imgHamburger = findViewById(R.id.imgHamburger);
        View viewBack = loHeader.findViewById(R.id.viewBack);
        TextView tvHeaderText = loHeader.findViewById(R.id.tvHeaderText);

        tvHeaderText.setVisibility(View.VISIBLE);
        // Text comes from LanguageHelper for the saved language and is upper-cased with the
        // device's default locale.
        tvHeaderText.setText(languageHelper.getText(LanguageHelper.MENU_POGOJI_UPORABE).toUpperCase());

        // menu...
        loMenu = findViewById(R.id.loMenu);
        tvUserPhoneNumber = loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi = loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = loMenu.findViewById(R.id.tvProdajnaMesta);
        // Looked up from the whole activity layout, not from loMenu like the other menu labels.
        TextView tvLanguage = findViewById(R.id.tvLanguage);
        TextView tvLogout = loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);
        viewPopup = findViewById(R.id.loPopup);

        // WEB VIEW stuff
        webView = findViewById(R.id.webView);
        // JavaScript is turned on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Routes link clicks through CustomWebViewClient so they open in this WebView, with PDF
        // links also passed to openPdf.
        webView.setWebViewClient(new CustomWebViewClient());
        LanguageHelper lh = new LanguageHelper(this);


        // Loading is tried only once, here; if the device is offline the WebView stays empty and
        // only the toast appears, with no retry in this class.
        if (Common.isOnline(this))
        {
            webView.loadUrl(lh.getText(LanguageHelper.URL_CONDITIONS_OF_USE));
        }
        else
        {
            Common.toastRelese(this, lh.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
        }
        context = this;

        viewBack.setOnClickListener(this);
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);

        // fonts...
        FontHelper fontHelper = new FontHelper(this);

        tvHeaderText.setTypeface(fontHelper.getExtraBold());
        tvUserPhoneNumber.setTypeface(fontHelper.getExtraBold());
        tvPretekliNakupi.setTypeface(fontHelper.getBold());
        tvPreteklePolnitve.setTypeface(fontHelper.getBold());
        tvPogojiUporabe.setTypeface(fontHelper.getBold());
        tvPogostaVprasanja.setTypeface(fontHelper.getBold());
        tvProdajnaMesta.setTypeface(fontHelper.getBold());
        tvLanguage.setTypeface(fontHelper.getBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());

        // The stored number goes through Common.phoneNumberPretty before it is shown.
        tvUserPhoneNumber.setText(Common.phoneNumberPretty(User.getPhoneNumber(this)));
        // Both the hamburger icon and its touch area are hidden on this screen.
        imgHamburger.setVisibility(View.GONE);
        viewHamburger.setVisibility(View.GONE);


        context = this;

        // status bar color
        Window w = getWindow();
        // Android only applies setStatusBarColor when the translucent-status flag is cleared and
        // the window is allowed to draw system bar backgrounds, so these three calls must be made
        // together.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(R.color.status_bar_blue_light));
        // firebase event
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The event name, parameter key and parameter value are the same string. The event is
        // logged on every onCreate, so it is logged again each time the activity is recreated.
        String id = "Splošni_pogoji_uporabe";
        Bundle itemSelect = new Bundle();
        itemSelect.putString("Splošni_pogoji_uporabe", id);
        mFirebaseAnalytics.logEvent("Splošni_pogoji_uporabe",itemSelect);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the user comes back to this screen, for example from a screen opened through the
        // menu, the menu is already hidden, so the page shows without it.
        if (loMenu.getVisibility() == View.VISIBLE)
        {
            loMenu.setVisibility(View.GONE);
        }
    }

    // press UI elements
    @Override
    public void onClick(View v)
    {
        // Any view id not listed below is ignored.
        switch (v.getId())
        {
            case R.id.viewBack:
            {
                finish();
                break;
            }
            case R.id.viewHamburger:
            {
                // The width is read when the click happens rather than in onCreate, because the
                // decor view has not been laid out during onCreate and reports 0.
                screenWidth = getWindow().getDecorView().getWidth();
                // Slides in from the right edge. On a 1080-pixel-wide window the menu starts 1080
                // px to the right and moves to offset 0 over 650 ms.
                TranslateAnimation animate = new TranslateAnimation(screenWidth, 0, 0, 0);
                animate.setDuration(650);
                animate.setFillAfter(false);
                // The menu must be VISIBLE before the animation starts, or it would not be drawn
                // while it moves.
                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(animate);
                break;
            }
            case R.id.viewMenuX:
            {
                screenWidth = getWindow().getDecorView().getWidth();
                // The reverse slide, from offset 0 out to screenWidth. The menu stays VISIBLE
                // while it moves.
                TranslateAnimation animate = new TranslateAnimation(0, screenWidth, 0, 0);
                animate.setDuration(650);
                // With fill-after off, the menu would jump back into view when the animation ends;
                // the listener below prevents this by hiding it at that moment.
                animate.setFillAfter(false);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        Common.log("animationEnded :)");
                        // Hiding only at the end of the animation lets the slide-out be seen
                        // first.
                        loMenu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                loMenu.startAnimation(animate);
                break;
            }
        }
    }

    // press menu...
    public void didPressBtnMenu(View v)
    {
        // Menu item handler. Items that open another activity only set iStart, and that activity
        // is started once after the switch. The browser, logout and language items leave iStart
        // null. A language change is only saved here; this method does not reload the screen or
        // restart the activity.
        Intent iStart = null;
        FirebaseAnalytics mFirebaseAnalytics;
        String id;
        Bundle itemSelect;
        switch (v.getId())
        {
            case R.id.tvPretekliNakupi:
            {
                iStart = new Intent(this, VoucherHistoryActivity.class);
                break;
            }
            case R.id.tvPreteklePolnitve:
            {
                iStart = new Intent(this, BalanceHistoryActivity.class);

                break;
            }
            case R.id.tvPogostaVprasanja:
            {
                iStart = new Intent(this, FaqActivity.class);
                break;
            }
            case R.id.tvProdajnaMesta:
            {
                // firebase event
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                id = "Prodajna_mesta";
                itemSelect = new Bundle();
                itemSelect.putString("Prodajna_mesta", id);
                mFirebaseAnalytics.logEvent("Prodajna_mesta",itemSelect);

                // The sales-points URL depends on the saved language and opens outside the app.
                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));

                break;
            }
            // The analytics event is sent before the user is logged out. CLEAR_TOP removes any
            // activities above an existing LoginActivity in the task, and finish closes this
            // screen so Back cannot return to it.
            case R.id.llOdjava:
            {// firebase event
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                id = "Odjava";
                itemSelect = new Bundle();
                itemSelect.putString("Odjava", id);
                mFirebaseAnalytics.logEvent("Odjava",itemSelect);
                // logout and go back to login...
                User.logoutUser(this);

                Intent i = new Intent(this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            }
            case R.id.tvDodatneNastavitve:
            {
                iStart = new Intent(this, SettingsPinPukActivity.class);
                break;
            }
            // Saves a new language based on the current one: SI becomes EN, and HR, EN and AL all
            // become SI. Each event's value is the language being switched to. If the current
            // language matches no case, nothing is saved or logged.
            case R.id.tvLanguage:
            {
                switch (User.getLanguage(this))
                {
                    case Common.LANGUAGE_SI:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "EN";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        // The printed tag names the language in use before the switch, not the one
                        // being saved.
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        break;
                    }
                    case Common.LANGUAGE_HR:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "SI";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        break;
                    }
                    case Common.LANGUAGE_EN:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "SI";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        break;
                    }
                    case Common.LANGUAGE_AL:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "SI";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        break;
                    }
                }
                break;
            }
            // Second language button: SI becomes HR, HR becomes EN, EN becomes HR, and AL becomes
            // EN. The logged value matches the saved language.
            case R.id.tvLanguage2:
            {
                switch (User.getLanguage(this))
                {
                    case Common.LANGUAGE_SI:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "HR";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        break;
                    }
                    case Common.LANGUAGE_HR:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "EN";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        break;
                    }
                    case Common.LANGUAGE_EN:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "HR";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        break;
                    }
                    case Common.LANGUAGE_AL:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "EN";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        break;
                    }
                }
                break;
            }
            // Third language button: SI, HR and EN all become AL, while AL becomes HR. As in the
            // other language branches, the event is logged before the save.
            case R.id.tvLanguage3:
            {
                switch (User.getLanguage(this))
                {
                    case Common.LANGUAGE_SI:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "AL";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        break;
                    }
                    case Common.LANGUAGE_HR:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "AL";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        break;
                    }
                    case Common.LANGUAGE_EN:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "AL";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        break;
                    }
                    case Common.LANGUAGE_AL:
                    {
                        // firebase event
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        id = "HR";
                        itemSelect = new Bundle();
                        itemSelect.putString("Jezik", id);
                        mFirebaseAnalytics.logEvent("Jezik",itemSelect);
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        break;
                    }
                }
                break;
            }
        }
        // iStart is null for the logout, browser and language items, so no extra activity is
        // started for them.
        if (iStart != null)
        {
            startActivity(iStart);
        }
    }

    /**
     * Required by IPopup. The body is empty, so popup results have no effect on this screen.
     */
    @Override
    public void popupFinished(int popupResult)
    {

    }

    /**
     * A non-static inner class, so it can read the activity's context field when a PDF link is
     * clicked.
     */
    class CustomWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Common.log("webViewUrl:" + url);
            // The URL is loaded into this same WebView. Returning false below also lets the
            // WebView carry on with the navigation itself.
            view.loadUrl(url);
            // The suffix check ignores case: a URL ending in Terms.PDF is lower-cased and matches.
            // One ending in .pdf?v=2 does not match, because the query string follows the suffix.
            // Null or empty URLs skip the check.
            if (url != null && !url.isEmpty() && url.toLowerCase().endsWith(".pdf"))
            {
                Common.openPdf(context, url);
            }
            return false;
        }
    }
}
