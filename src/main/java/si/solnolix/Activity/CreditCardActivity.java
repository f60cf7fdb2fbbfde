/*
 * Runs a card payment inside a WebView and watches the page address for the success or failure
 * return address. On success it polls the voucher-check service until it gets a final purchase
 * status. A 60-second CountDownTimer, started at the success redirect, limits that polling. The
 * flags isRedirectFinished, timedOut and transactionInProgress stop each step from starting twice
 * while callbacks repeat. A final success shows popup 11 and logs an analytics event; when that
 * popup closes, the dashboard is refreshed and the voucher detail screen opens. Failure or
 * cancellation ends in popup 12 or 21 and the screen closes. The same screen also hosts the
 * slide-in side menu for navigation, logout and language switching.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import si.solnolix.Connection.DashboardTask;
import si.solnolix.Connection.VoucherCheckTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Helper.PopInProgressTask;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IDashboard;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Interfaces.IVoucherCheck;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.User;
import si.solnolix.Model.VoucherTypes;
import si.solnolix.R;

public class CreditCardActivity extends AppCompatActivity implements View.OnClickListener, IVoucherCheck, IPopup, IDashboard {

    // VIEWS
    private View loMenu;
    private TextView tvUserPhoneNumber;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Container handed to every PopupTask and PopInProgressTask; the popups are drawn into this
     * view rather than a separate window.
     */
    private View viewPopup;

    // Variables
    private float screenWidth;
    /**
     * Assigned near the end of onCreate, after loadUrl. The WebView, timer and Handler callbacks
     * that read it only run once onCreate has returned.
     */
    private Context context;

    /**
     * Read from the "selectedVoucjerId" extra, so it is 0 when the extra is missing. sendToFabric
     * matches it against the cached dashboard's voucher types to find the purchased amount.
     */
    private int iSelectedVoucherId;
    
    /**
     * Filled from the "id" field of a voucher-check response. After the success popup closes,
     * responseDashboard passes it to VoucherDetailActivity as "voucherId".
     */
    private int historyVoucherId;

    LanguageHelper languageHelper;

    // popups
    PopInProgressTask task;
    /**
     * 0 until the in-progress popup has been created and executed, then 1. Later poll responses
     * therefore do not build and start a second popup; on a final status the existing one is
     * cancelled instead.
     */
    int transactionInProgress = 0;
    /**
     * Created only when the success address is reached while online. It is cancelled on a final
     * status and in onDestroy, and its onFinish is the 60-second timeout path.
     */
    CountDownTimer timer;

    /**
     * onProgressChanged fires many times for one page load, often with the same URL. This flag is
     * set on the first match, so the check or failure popup starts only once. It is never reset,
     * so a second redirect is ignored.
     */
    private boolean isRedirectFinished = false;
    /**
     * Set only by the timer's onFinish; the 5-second re-poll scheduled for the pending status
     * checks it and stops.
     */
    private boolean timedOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);

        languageHelper = new LanguageHelper(this);

        View viewHeader = findViewById(R.id.loHeader);
        View viewHamburger = viewHeader.findViewById(R.id.viewHamburger);
        View viewBack = viewHeader.findViewById(R.id.viewBack);

        // Menu
        loMenu = findViewById(R.id.loMenu);
        tvUserPhoneNumber = loMenu.findViewById(R.id.tvUserPhoneNumber);

        progressBar = findViewById(R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg), PorterDuff.Mode.SRC_IN);

        viewPopup = findViewById(R.id.loPopup);

        TextView tvPretekliNakupi = loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = findViewById(R.id.tvLanguage);
        TextView tvLogout = loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);

        webView = findViewById(R.id.webView);
        // JavaScript and DOM storage are switched on for the payment page loaded from
        // redirectWebViewUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress){
                super.onProgressChanged(view, progress);
                String url = view.getUrl();
                Common.log("webViewChrome:" +url);

                if(url==null){
                    return;
                }

                // Success return: hide the page, start polling the purchase status and arm the
                // timeout. The actual outcome comes from responseVoucherCheck, not from this
                // address.
                if(url.contains("http://checkout-return.example/success")){
                    if(isRedirectFinished) {
                        return;
                    } else {
                        isRedirectFinished = true;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When offline, only a toast is shown. isRedirectFinished is already
                            // true, so later progress events will not retry the check.
                            if(Common.isOnline(context)){
                                webView.setVisibility(View.GONE);
                                // First status request for User.id; the answer arrives in
                                // responseVoucherCheck, which may schedule further requests.
                                new VoucherCheckTask(context, CreditCardActivity.this).execute(User.id);
                                // Interval equals the total of 60000 ms, so onTick does no useful
                                // work. onFinish runs once 60 s after the redirect unless a final
                                // status cancels the timer first.
                                timer = new CountDownTimer(60000, 60000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // timedOut stops any pending re-poll. The in-progress
                                        // popup is cancelled and popup 21 is shown; popupFinished
                                        // has no branch for 21.
                                        timedOut = true;
                                        if(task!=null) {
                                            task.cancel(true);
                                        }
                                        new PopupTask(context, CreditCardActivity.this, viewPopup, 21).execute();
                                    }
                                }.start();
                            } else {
                                Common.toastRelese(context, languageHelper.getText(110));
                            }
                        }
                    });
                } else if(url.contains("http://checkout-return.example/failed")){
                    if(isRedirectFinished) {
                        return;
                    } else {
                        isRedirectFinished = true;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.setVisibility(View.GONE);
                            new PopupTask(context, CreditCardActivity.this, viewPopup, 12).execute();
                        }
                    });
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        // redirectWebViewUrl falls back to an empty string if absent; loading is skipped entirely
        // when offline.
        String redirectUrl = extras.getString("redirectWebViewUrl", "");
        iSelectedVoucherId = extras.getInt("selectedVoucjerId");
        if(Common.isOnline(this)) {
            webView.loadUrl(redirectUrl);
        } else {
            Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
        }

        context = this;

        viewBack.setOnClickListener(this);
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);

        FontHelper helper = new FontHelper(this);
        tvUserPhoneNumber.setTypeface(helper.getExtraBold());
        tvPretekliNakupi.setTypeface(helper.getBold());
        tvPreteklePolnitve.setTypeface(helper.getBold());
        tvPogojiUporabe.setTypeface(helper.getBold());
        tvPogostaVprasanja.setTypeface(helper.getBold());
        tvProdajnaMesta.setTypeface(helper.getBold());
        tvLanguage.setTypeface(helper.getBold());
        tvLogout.setTypeface(helper.getExtraBold());

        // Clears the translucent status flag and asks the window to draw the system bar
        // background, so setStatusBarColor takes effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.status_bar_blue_light));

        // Shows popup 11 directly, which leads into the same dashboard refresh and detail screen
        // as a real success. In that case historyVoucherId is still 0 unless a check response has
        // set it.
        Button btnTest = findViewById(R.id.btnTest);
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupTask(context, CreditCardActivity.this, viewPopup, 11).execute();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to the screen. A logged-out user is sent away, and an open side
        // menu is hidden without animation.
        if(!User.isUserLoggedIn(this)){
            finish();
            return;
        }

        if(loMenu.getVisibility() == View.VISIBLE){
            loMenu.setVisibility(View.GONE);
        }

        // The global Navigation.REFRESH_DASHBOARD flag closes this screen whenever it is set on
        // start.
        if(Navigation.REFRESH_DASHBOARD) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 60-second timeout so its onFinish cannot show popup 21 after the activity is
        // gone.
        if(timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The menu slides horizontally by the full decor width. On a 1080 px wide window it enters
        // from x=1080 to 0 over 650 ms.
        switch (v.getId()){
            case R.id.viewHamburger:
                screenWidth = getWindow().getDecorView().getWidth();
                TranslateAnimation animation = new TranslateAnimation(screenWidth, 0f, 0, 0);
                animation.setDuration(650);
                // fillAfter is false, so the animation leaves no transform behind. The view's own
                // visibility and position decide what stays on screen.
                animation.setFillAfter(false);

                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(animation);
                break;
            case R.id.viewMenuX:
                screenWidth = getWindow().getDecorView().getWidth();
                // Slides from 0 to the full width. Visibility is set to GONE only in
                // onAnimationEnd, so the menu stays visible until the slide finishes.
                TranslateAnimation animation2 = new TranslateAnimation(0f, screenWidth, 0, 0);
                animation2.setDuration(650);
                animation2.setFillAfter(false);

                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Common.log("animationEnded :)");
                        loMenu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                loMenu.startAnimation(animation2);
                break;

            case R.id.viewBack:
                finish();
                break;
        }
    }

    /**
     * Menu handler: navigation entries only pick an Intent, which is started once at the end. The
     * browser, logout and language entries act inline and leave i null.
     */
    public void didPressBtnMenu(View v){
        Intent i = null;
        Bundle bundle;

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        bundle = new Bundle();
        switch (v.getId()){
            case R.id.tvProdajnaMesta:
                bundle.putString("Prodajna_mesta", "Prodajna_mesta");
                mFirebaseAnalytics.logEvent("Prodajna_mesta", bundle);
                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;
            case R.id.tvDodatneNastavitve:
                i = new Intent(this, SettingsPinPukActivity.class);
                break;
            case R.id.tvPogojiUporabe:
                i = new Intent(this, ConditionsOfUseActivity.class);
                break;
            case R.id.tvPogostaVprasanja:
                i = new Intent(this, FaqActivity.class);
                break;
            case R.id.tvPretekliNakupi:
                i = new Intent(this, VoucherHistoryActivity.class);
                break;
            case R.id.tvPreteklePolnitve:
                i = new Intent(this, BalanceHistoryActivity.class);
                break;
            // Logout clears the stored user, opens the login screen with CLEAR_TOP and finishes
            // this screen.
            case R.id.llOdjava:
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle2 = new Bundle();
                bundle2.putString("Odjava", "Odjava");
                mFirebaseAnalytics.logEvent("Odjava", bundle2);
                User.logoutUser(this);
                Intent logoutIntent = new Intent(context, LoginActivity.class);
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(logoutIntent);
                finish();
                break;

            // The first language entry toggles SI to EN, and any of EN, HR or AL back to SI. The
            // new language is saved and logged, but nothing here redraws the current screen.
            case R.id.tvLanguage:
                switch (User.getLanguage(this)){
                    case Common.LANGUAGE_SI:
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        bundle.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_EN:
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        bundle.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_HR:
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        bundle.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_AL:
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_SI);
                        bundle.putString("Jezik", "SI");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                }
                break;

            // The second entry picks HR from SI or EN, and EN from HR or AL.
            case R.id.tvLanguage2:
                switch (User.getLanguage(this)){
                    case Common.LANGUAGE_SI:
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        bundle.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_EN:
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        bundle.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_HR:
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        bundle.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_AL:
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_EN);
                        bundle.putString("Jezik", "EN");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                }
                break;

            // The third entry picks AL from SI, EN or HR, and HR when AL is already active.
            case R.id.tvLanguage3:
                switch (User.getLanguage(this)){
                    case Common.LANGUAGE_SI:
                        System.out.println("LANGUAGE: LANGUAGE_SI");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        bundle.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_EN:
                        System.out.println("LANGUAGE: LANGUAGE_EN");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        bundle.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_HR:
                        System.out.println("LANGUAGE: LANGUAGE_HR");
                        User.saveLanguage(this, Common.LANGUAGE_AL);
                        bundle.putString("Jezik", "AL");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                    case Common.LANGUAGE_AL:
                        System.out.println("LANGUAGE: LANGUAGE_AL");
                        User.saveLanguage(this, Common.LANGUAGE_HR);
                        bundle.putString("Jezik", "HR");
                        mFirebaseAnalytics.logEvent("Jezik", bundle);
                        break;
                }
                break;
        }

        if(i!=null){
            startActivity(i);
        }

    }

    @Override
    public void responseVoucherCheck(int responseCode, String response) {

        if(responseCode == 200) {
            try {
                JSONObject jo = new JSONObject(response);
                // A missing "status" field counts as false, so the response is dropped.
                boolean status = jo.has("status") ? jo.getBoolean("status") : false;
                if (status) {
                    // The first response with status true creates and starts the in-progress
                    // popup. By the time any case below runs, transactionInProgress is already 1.
                    if(transactionInProgress==0){
                        addInProgressPopup();
                        transactionInProgress = 1;
                        task.execute();
                    }

                    // The nested "status" string is trimmed and mapped to statusType 0 to 3. Any
                    // other value stays -1, so nothing happens and no further poll is scheduled.
                    if (jo.has("response")) {
                        JSONObject joResponse = jo.getJSONObject("response");
                        if (joResponse.has("status")) {
                            String st = joResponse.getString("status");
                            if (joResponse.has("id")) {
                                historyVoucherId = joResponse.getInt("id");
                            }
                            if(st !=null && !st.isEmpty()){
                                st = st.trim();
                            }
                            int statusType = -1;
                            if (st != null) {
                                switch (st) {
                                    case "USPE\u0160NO":
                                        statusType = 0;
                                        break;
                                    case "NEUSPE\u0160NO":
                                        statusType = 1;
                                        break;
                                    case "PREKLICANO":
                                        statusType = 2;
                                        break;
                                    case "V TEKU":
                                        statusType = 3;
                                        break;
                                }
                            }
                            switch (statusType) {
                                // After a 5 s pause, the in-progress popup is cancelled; the else
                                // branch is the one taken, since the flag is already 1. The
                                // purchase amount is logged, success popup 11 is shown and the
                                // timeout is stopped.
                                case 0: // USPESNO
                                    // 5 SEKUND DELAY IN POTEM PRIKAŽI POPUP USPEŠNO I ŠELE POTEM REDIRECT
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(transactionInProgress==0){
                                                addInProgressPopup();
                                                transactionInProgress = 1;
                                                task.execute();
                                            } else {
                                                task.cancel(true);
                                            }

                                            // FABRIC
                                            sendToFabric();

                                            addPopup(true);
                                            timer.cancel();
                                        }
                                    },5000);
                                    break;
                                // After 5 s the timer is cancelled and its onFinish is called
                                // directly, which sets timedOut and shows popup 21. closeActivity
                                // then finishes the screen after 5 s more, about 10 s after this
                                // response.
                                case 1: // NEUSPESNO
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(task!=null) {
                                                task.cancel(true);
                                            }
                                            timer.cancel();
                                            timer.onFinish();
                                            closeActivity();
                                        }
                                    },5000);
                                    break;
                                // Handled immediately with no delay: the in-progress popup and
                                // timer are stopped and popup 12 is shown. That popup closes the
                                // screen when it ends.
                                case 2: // PREKLICANO
                                    if (task != null) {
                                        task.cancel(true);
                                    }
                                    timer.cancel();
                                    addPopup(false);
                                    break;
                                // Pending status: the status is asked again after 5 s. Each
                                // response schedules the next, so polling repeats about every 5 s
                                // plus request time until a final status arrives or the timer sets
                                // timedOut.
                                case 3: // V TEKU
                                    if(transactionInProgress==0){
                                        addInProgressPopup();
                                        transactionInProgress = 1;
                                        task.execute();
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips the repeat request once the timeout fired or
                                            // the activity is closing, so no new check starts for
                                            // a closed screen.
                                            if(timedOut || isFinishing()) {
                                                return;
                                            }
                                            new VoucherCheckTask(context, CreditCardActivity.this).execute(User.id);
                                        }
                                    },5000);
                                    break;
                            }

                            Common.log("transactionId:"+historyVoucherId);
                        }
                    }
                }
            } catch (Exception e) {
                Common.exception(e);
            }
        }
    }

    /**
     * Waits a further 5 s before finishing, leaving time for the popup shown by the caller.
     */
    private void closeActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },5000);
    }

    /**
     * Re-reads the cached dashboard JSON, parses it into a Dashborad, and finds the voucher type
     * whose id equals iSelectedVoucherId. A missing cache or no match logs nothing. Any exception
     * is caught here, so the success popup after this call still appears.
     */
    private void sendToFabric() {
        try {
            String dashborad = DashboardHelper.getDashboard(this.context);
            if (dashborad == null) {
                return;
            }
            Dashborad dashMainActivity = new Dashborad();
            DashboardHelper.parseDashboard(dashborad, dashMainActivity);

            VoucherTypes voucher = null;

            for (VoucherTypes v : dashMainActivity.vouchers.voucherTypesArr) {
                if (iSelectedVoucherId == v.getId()) {
                    voucher = v;
                    break;
                }
            }



            if(voucher!=null){

                // Two decimals plus the euro sign, e.g. amount 10.5 gives "10.50 €". The decimal
                // mark follows the default locale.
                String am = String.format("%.2f €", voucher.getAmount());

                // FABRIC
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle2 = new Bundle();
                bundle2.putString("Kreditna_kartica_nakup_uspeh", am);
                mFirebaseAnalytics.logEvent("Kreditna_kartica_nakup_uspeh", bundle2);

                 Common.log("timi:Kreditna_kartica_nakup_uspeh");
            }

        } catch (Exception e) {
            Common.exception(e);
        }
    }

    /**
     * Only builds the popup task. Callers execute it themselves and set transactionInProgress to
     * 1.
     */
    private void addInProgressPopup(){
        task = new PopInProgressTask(this, this, viewPopup, 11);
    }

    /**
     * Success shows popup 11, which leads on to the dashboard refresh. Failure shows popup 12,
     * which closes the screen.
     */
    private void addPopup(boolean success){
        if(success) {
            new PopupTask(this, this, viewPopup, 11).execute();
        } else {
            new PopupTask(this, this, viewPopup, 12).execute();
        }
    }

    // POPUP FINISHED LISTENER
    @Override
    public void popupFinished(int popupId) {
        // Popup 11 refreshes the dashboard when online and otherwise just closes. Popup 12 closes
        // the screen, and other ids are ignored here.
        switch (popupId){
            case 11:
                if(Common.isOnline(this.context)) {
                    new DashboardTask(this, this).execute();
                } else {
                    finish();
                }
                break;
            case 12:
                finish();
                break;
        }
    }

    @Override
    public void responseDashboard(int responseCode, String response) {
        // The fresh dashboard is saved before the detail screen opens with historyVoucherId and
        // historyType 1. Any error code simply closes the screen.
        if (responseCode == 200) {
            DashboardHelper.saveDashborad(this.context, response);
            Intent intent = new Intent(this, VoucherDetailActivity.class);
            intent.putExtra("voucherId", historyVoucherId);
            intent.putExtra("historyType", 1);
            startActivity(intent);
            finish();
            // Called right after finish so closing this screen plays no transition animation.
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            finish();
        }
    }

    /**
     * Logs each requested URL and loads it in this same WebView, so payment navigation stays
     * inside the app. The URL watching itself happens in the WebChromeClient.
     */
    class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Common.log("webViewUrl:"+url);
            view.loadUrl(url);

            return false;
        }
    }
}
