/*
 * Shows the signed-in account's dashboard: DashboardTask loads account data, responseDashboard
 * receives the status and payload, and fillData redraws the balance, the tariff and one row per
 * item from the shared dashborad model. onStart starts a load each time the screen comes back
 * after checking login and connectivity, and the refresh button and the language entries start the
 * same load. While a load is pending the progress bar shows and the hamburger cannot be clicked;
 * each branch of responseDashboard undoes both. A side menu slides in and out with translate
 * animations, and its entries open other screens, log out, or change the saved language and
 * relabel the screen. Flags kept in shared preferences drive a first-use dialog and a redirect to
 * a package detail screen.
 */
package si.solnolix.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import si.solnolix.Connection.DashboardTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.DateHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IDashboard;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Model.Available;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.User;
import si.solnolix.R;

/**
 * Acts as its own click listener, as the IDashboard receiver that DashboardTask reports to through
 * responseDashboard, and as the IPopup receiver for PopupTask, whose result popupFinished ignores.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener, IDashboard, IPopup {

    /**
     * Decor view width in pixels, used as the off-screen x offset for the menu slide. onCreate
     * reads it before the first layout pass, when it is still 0, so each animation case reads it
     * again at click time.
     */
    private float screenWidth;
    private View viewHamburger, loMenu,viewPopup;
    private Context context;
    /**
     * One instance lasts for the life of the activity; each 200 response is parsed into it in
     * place, and fillData only reads it, so before the first response fillData sees a freshly
     * constructed Dashborad.
     */
    private Dashborad dashborad;
    private FontHelper fontHelper;
    LanguageHelper languageHelper;
    private TextView tvUserPhoneNumber, tvUser, tvPhoneNumber, tvDobroimetjeText, tvDobroimetje, tvExpiresDobroimetje
    , tvPorabaText, tvTariffName, tvTariffText, tvTbOne, tvTbTwo, tvTbThree;
    /**
     * Menu registration entry and its icon, shown by fillData only while dashborad reports the
     * account as unregistered.
     */
    private TextView tvRegister;
    private ImageView ivRegister;
    private ConstraintLayout flRefresh;
    private ProgressBar progressBar;
    /**
     * fillData's copy of the items under dashborad.balance. It is refilled only when the balance
     * amount is non-null; otherwise the previous copy stays and the same rows are drawn again.
     */
    private List<Available> availablesArr;
    /**
     * Reassigned on each language tap and used only within that tap.
     */
    FirebaseAnalytics languageAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_dashboard_v2);

        //** INFLATE references
        View loHeader = findViewById(R.id.loHeader);
        // loMenu is the slide-in menu; its entries are looked up inside it rather than in the
        // whole window. onStart hides it, so the screen always shows with the menu closed.
        loMenu = findViewById(R.id.loMenu);
        tvUserPhoneNumber = (TextView) loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi, tvPreteklePolnitve, tvDodatneNastavitve, tvPogojiUporabe, tvPogostaVprasanja, tvProdajnaMesta;
        TextView tvLanguage, tvLanguage2, tvLanguage3;

        tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        tvDodatneNastavitve = (TextView) loMenu.findViewById(R.id.tvDodatneNastavitve);
        tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);
        tvLanguage = (TextView) loMenu.findViewById(R.id.tvLanguage);
        tvLanguage2 = (TextView) loMenu.findViewById(R.id.tvLanguage2);
        tvLanguage3 = (TextView) loMenu.findViewById(R.id.tvLanguage3);
        tvRegister = (TextView) loMenu.findViewById(R.id.tvReg);
        ivRegister=(ImageView)loMenu.findViewById(R.id.ivReg) ;
        TextView tvLogout = (TextView) loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);

        viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        tvUser = (TextView) findViewById(R.id.tvUser);

        tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        tvDobroimetjeText = (TextView) findViewById(R.id.tvDobroimetjeText);
        tvDobroimetje = (TextView) findViewById(R.id.tvDobroimetje);
        tvExpiresDobroimetje = (TextView) findViewById(R.id.tvExpiresDobroimetje);
        tvPorabaText = (TextView) findViewById(R.id.tvPorabaText);

        // Tapping this layout reloads the dashboard through the refresh case of onClick.
        flRefresh = (ConstraintLayout) findViewById(R.id.flRefresh);

        tvTariffText = (TextView) findViewById(R.id.tvTariffText);
        tvTariffName = (TextView) findViewById(R.id.tvTariffName);

        tvTbOne = (TextView) findViewById(R.id.tvTbOne);
        tvTbTwo = (TextView) findViewById(R.id.tvTbTwo);
        tvTbThree = (TextView) findViewById(R.id.tvTbThree);

        viewPopup=findViewById(R.id.loPopup);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        // SRC_IN tints the indeterminate spinner drawable with the red colour while keeping its
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg),
               PorterDuff.Mode.SRC_IN);

        // The decor view has no width yet in onCreate, so this stores 0; the animation cases
        // overwrite it before use.
        screenWidth = getWindow().getDecorView().getWidth();
        context = DashboardActivity.this;
        // Created once here; responseDashboard fills this same object on each successful load.
        dashborad = new Dashborad();

        // Only these three views are registered with onClick in this file; other menu and toolbar
        // taps are handled by didPressBtnMenu and didPressBtnToolbar.
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);
        flRefresh.setOnClickListener(this);


        fontHelper = new FontHelper(this);
        tvUser.setTypeface(fontHelper.getBold());
        tvPhoneNumber.setTypeface(fontHelper.getExtraBold());
        tvDobroimetjeText.setTypeface(fontHelper.getBold());
        tvTariffText.setTypeface(fontHelper.getBold());
        tvDobroimetje.setTypeface(fontHelper.getExtraBold());
        tvExpiresDobroimetje.setTypeface(fontHelper.getRegular());
        tvPorabaText.setTypeface(fontHelper.getBold());
        tvUserPhoneNumber.setTypeface(fontHelper.getExtraBold());
        tvPretekliNakupi.setTypeface(fontHelper.getBold());
        tvPreteklePolnitve.setTypeface(fontHelper.getBold());
        tvDodatneNastavitve.setTypeface(fontHelper.getBold());
        tvPogojiUporabe.setTypeface(fontHelper.getBold());
        tvPogostaVprasanja.setTypeface(fontHelper.getBold());
        tvProdajnaMesta.setTypeface(fontHelper.getBold());
        tvLanguage.setTypeface(fontHelper.getBold());
        tvLanguage2.setTypeface(fontHelper.getBold());
        tvLanguage3.setTypeface(fontHelper.getBold());
        tvRegister.setTypeface(fontHelper.getExtraBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());

        // The menu header shows the stored phone number, formatted by Common.phoneNumberPretty;
        // the main screen shows the same formatted number below.
        tvUserPhoneNumber.setText(  Common.phoneNumberPretty(User.getPhoneNumber(this)) );

        // Created empty so fillData can run before any response without a null list.
        availablesArr = new ArrayList<>();

        // A single LanguageHelper supplies every label on this screen, including the texts
        // rewritten after a language change.
        languageHelper=new LanguageHelper(this);

        //  STATUS BAR COLOR
        Window w = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flags are set before the colour.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(R.color.status_bar_red));

        String phoneNumber = User.getPhoneNumber(this);
        tvPhoneNumber.setText(Common.phoneNumberPretty(phoneNumber));
        // Initial labels; fillData sets the tab labels again on each redraw.
        tvTbOne.setText(languageHelper.getText(LanguageHelper.TAB_ONE));
        tvTbTwo.setText(languageHelper.getText(LanguageHelper.TAB_TWO));
        tvTbThree.setText(languageHelper.getText(LanguageHelper.TAB_THREE));
        tvUser.setText(languageHelper.getText(LanguageHelper.DASHBOARD_USER));
        tvDobroimetjeText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_BALANCE));
        tvPorabaText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_AMOUNT_AVAILABLE));
        tvTariffText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_ACTIVE_TARIFF));

        // Needs loMenu and languageHelper, both assigned above.
        setMenuText();

        // Runs last, after the whole screen is set up, because it may start another activity on
        // top of this one.
        redirectFromOneSignal();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //** check if it is first usage of the app
        SharedPreferences settings=getSharedPreferences("UserPrefs",Context.MODE_PRIVATE);
        // A missing key counts as first use, so a new install shows the dialog.
        if (settings.getBoolean("firstUse",true)){
            new AlertDialog.Builder(context)
                    .setTitle(languageHelper.getText(LanguageHelper.NEW_APP_MESSAGE_TITLE))
                    .setMessage(languageHelper.getText(LanguageHelper.NEW_APP_MESSAGE))
                    .setPositiveButton(languageHelper.getText(LanguageHelper.VEC),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button opens the provider's website in the
                                    // browser; the negative button only dismisses.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider.example"));
                                    startActivity(browserIntent);
                                }
                            })
                    .setNegativeButton(languageHelper.getText(LanguageHelper.CLOSE),null)
                    .show();

            // The flag is cleared right after show(), whichever button is pressed or if the dialog
            // is dismissed, so the dialog appears only once until app data is cleared. commit()
            // writes synchronously.
            SharedPreferences.Editor editor=settings.edit();
            editor.putBoolean("firstUse",false);
            editor.commit();
        }

        // Clears the shared static flag; this screen reloads on every onStart anyway, so the
        // flag's value does not change what follows.
        if (Navigation.REFRESH_DASHBOARD == true) {
            Navigation.REFRESH_DASHBOARD = false;
        }

        // Returns before any network work, so a logged-out user never starts DashboardTask here
        // and the screen closes.
        if (User.isUserLoggedIn(this) == false) {
            finish();
            return;
        }

        // Hides the menu without animation so a return to this screen always starts with it
        // closed.
        if (loMenu.getVisibility() == View.VISIBLE) {
            loMenu.setVisibility(View.GONE);
        }

        // The progress bar is shown and the hamburger disabled before the task starts; every
        // branch of responseDashboard reverses both. Offline, only a toast appears and the last
        // drawn data stays.
        if (Common.isOnline(this) == true) {
            progressBar.setVisibility(View.VISIBLE);
            viewHamburger.setClickable(false);
            DashboardTask myTask = new DashboardTask(this,this);
            myTask.execute();
        } else {

            Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; ids not listed are ignored.
        switch (v.getId()) {
            // Opens the packages screen and finishes this one; overridePendingTransition(0, 0),
            // called right after startActivity and finish, suppresses the transition animation.
            case R.id.btnChangePackage: {
                Intent changePackageIntent = new Intent(this, PackagesV2Activity.class);
                startActivity(changePackageIntent);
                finish();
                overridePendingTransition(0, 0);
                changePackageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            break;
            //** REFRESH
            case R.id.flRefresh:
                // Logs a refresh event to Firebase Analytics, then loads the same way as onStart,
                // with the same progress and hamburger handling.
                if (Common.isOnline(this))
                {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Osvežitev_stanja", "Osvežitev_stanja");
                    mFirebaseAnalytics.logEvent("Osvežitev_stanja", bundle1);
                    progressBar.setVisibility(View.VISIBLE);
                viewHamburger.setClickable(false);
                DashboardTask myTask=new DashboardTask(this,this);
                myTask.execute();
            } else {

                Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
            }
            break;
            //** Hamburger menu click
            case R.id.viewHamburger:
                // Read again here because the value from onCreate is 0.
                screenWidth=getWindow().getDecorView().getWidth();
                // Slides the menu from x = screenWidth to its layout position over 650 ms; with
                // fillAfter false the view rests at its layout position once the animation ends.
                Animation translate = new TranslateAnimation(screenWidth, 0, 0, 0);
                translate.setDuration(650);
                translate.setFillAfter(false);
                // Made visible before the animation starts so the menu is drawn while it slides
                // in.
                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(translate);
                break;
            case R.id.viewMenuX:
                //** menu X
                screenWidth = getWindow().getDecorView().getWidth();
                // Mirror of the opening slide: from the layout position to one screen width to the
                // right.
                Animation translateBackwards= new TranslateAnimation(0, screenWidth, 0, 0);

                translateBackwards.setDuration(650);
                translateBackwards.setFillAfter(false);
                translateBackwards.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Common.log("animationEnded :)");
                        // The menu is set to GONE only once the slide ends; hiding it before
                        // starting the animation would make it vanish without sliding out.
                        loMenu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                loMenu.startAnimation(translateBackwards);
                break;
        }

    }

    /**
     * Handles menu entry taps by view id. Cases that only open another screen set intent and share
     * the startActivity at the bottom; logout, registration, language and sales-point cases act on
     * their own and leave intent null.
     */
    public void didPressBtnMenu(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Logs the logout event, clears the user through User.logoutUser, opens LoginActivity
            // with FLAG_ACTIVITY_CLEAR_TOP, then finishes this screen so the back button does not
            // return to it.
            case R.id.llOdjava:
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle1 = new Bundle();
                bundle1.putString("Odjava", "Odjava");
                firebaseAnalytics.logEvent("Odjava", bundle1);
                User.logoutUser(this);

                Intent intent1 = new Intent(DashboardActivity.this.context, LoginActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                break;
            case R.id.registerll:
                // String.valueOf(Uri.parse(s)) yields the same text s, so openBrowser receives the
                // plain address.
                Common.openBrowser(this,String.valueOf(Uri.parse("https://registration.example/")));
                break;
            case R.id.tvDodatneNastavitve:

                intent = new Intent(this,SettingsPinPukActivity.class);

                break;
            case R.id.tvLanguage:
                // Allowed only online, because every language change ends with a fresh
                // DashboardTask load; offline a toast is shown and the saved language is left
                // unchanged.
                if (Common.isOnline(DashboardActivity.this) == true) {
                    final TextView tvLanguage2;
                    final TextView tvLanguage3;
                    TextView tvLanguage;
                    tvLanguage = (TextView) findViewById(R.id.tvLanguage);
                    tvLanguage2 = (TextView) findViewById(R.id.tvLanguage2);
                    tvLanguage3 = (TextView) findViewById(R.id.tvLanguage3);
                    languageAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle = new Bundle();


                    // Maps the current language to the new one: SI becomes EN, and EN, HR or AL
                    // become SI. The analytics value names the new language. A value matching no
                    // case saves and logs nothing, but the relabel, menu close and reload below
                    // still run.
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_EN);
                            // These three labels are set here and then rewritten by setMenuText
                            // below through languageHelper.
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("Hrvatski");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "EN");
                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_SI);
                            tvLanguage.setText("English");
                            tvLanguage2.setText("Hrvatski");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "SI");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_SI);
                            tvLanguage.setText("English");
                            tvLanguage2.setText("Hrvatski");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "SI");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_SI);
                            tvLanguage.setText("English");
                            tvLanguage2.setText("Hrvatski");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "SI");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                    }

                    // Rewrites every menu label, the three language entries included, from
                    // languageHelper.
                    setMenuText();

                    screenWidth=getWindow().getDecorView().getWidth();
                    // The menu slides closed after a choice, the same way as the viewMenuX case.
                    Animation translateBackwards= new TranslateAnimation(0, screenWidth, 0, 0);
                    translateBackwards.setDuration(650);
                    translateBackwards.setFillAfter(false);
                    translateBackwards.setAnimationListener(new Animation.AnimationListener() {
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
                    loMenu.startAnimation(translateBackwards);

                    // Main screen labels are rewritten here; fillData rewrites the tab labels.
                    tvUser.setText(languageHelper.getText(LanguageHelper.DASHBOARD_USER));
                    tvDobroimetjeText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_BALANCE));
                    tvPorabaText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_AMOUNT_AVAILABLE));
                    tvTariffText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_ACTIVE_TARIFF));
                    // Same load sequence as onStart; responseDashboard later re-enables the
                    // hamburger and hides the progress bar.
                    progressBar.setVisibility(View.VISIBLE);
                    viewHamburger.setClickable(false);
                    DashboardTask myTask=new DashboardTask(this,this);
                    myTask.execute();
                    // Runs immediately with the data already in dashborad, so rows and number
                    // formats switch to the new language right away; responseDashboard calls
                    // fillData again when the load returns.
                    fillData();
                } else {
                    Common.toastRelese(DashboardActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }

                break;

            case R.id.tvLanguage2:
                if (Common.isOnline(DashboardActivity.this) == true) {
                    TextView tvLanguage2 = (TextView) findViewById(R.id.tvLanguage2);
                    TextView tvLanguage3 = (TextView) findViewById(R.id.tvLanguage3);
                    TextView tvLanguage = (TextView) findViewById(R.id.tvLanguage);

                    languageAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle = new Bundle();
                    // Mapping for the second language entry: SI or EN become HR, while HR or AL
                    // become EN.
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_HR);
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("English");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "HR");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_HR);
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("English");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "HR");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_EN);
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("Hrvatski");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "EN");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_EN);
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("Hrvatski");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "EN");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;


                    }
                    setMenuText();

                    screenWidth=getWindow().getDecorView().getWidth();
                    Animation translateBackwards= new TranslateAnimation(0, screenWidth, 0, 0);
                    translateBackwards.setDuration(650);
                    translateBackwards.setFillAfter(false);
                    translateBackwards.setAnimationListener(new Animation.AnimationListener() {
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
                    loMenu.startAnimation(translateBackwards);

                    tvUser.setText(languageHelper.getText(LanguageHelper.DASHBOARD_USER));
                    tvDobroimetjeText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_BALANCE));
                    tvPorabaText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_AMOUNT_AVAILABLE));
                    tvTariffText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_ACTIVE_TARIFF));
                    progressBar.setVisibility(View.VISIBLE);
                    viewHamburger.setClickable(false);
                    DashboardTask myTask=new DashboardTask(this,this);
                    myTask.execute();
                    fillData();
                } else {
                    Common.toastRelese(DashboardActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            case R.id.tvLanguage3:
                if (Common.isOnline(DashboardActivity.this) == true) {
                    TextView tvLanguage3 = (TextView) findViewById(R.id.tvLanguage3);
                    TextView tvLanguage2 = (TextView) findViewById(R.id.tvLanguage2);
                    TextView tvLanguage = (TextView) findViewById(R.id.tvLanguage);

                    languageAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle = new Bundle();
                    // Mapping for the third language entry: SI, EN or HR become AL, and AL becomes
                    // HR.
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_AL);
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("English");
                            tvLanguage3.setText("Hrvatski");
                            bundle.putString("Jezik", "AL");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_AL);
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("English");
                            tvLanguage3.setText("Hrvatski");
                            bundle.putString("Jezik", "AL");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_AL);
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("English");
                            tvLanguage3.setText("Hrvatski");
                            bundle.putString("Jezik", "AL");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(DashboardActivity.this, Common.LANGUAGE_HR);
                            tvLanguage.setText("Slovenščina");
                            tvLanguage2.setText("English");
                            tvLanguage3.setText("Shqip");
                            bundle.putString("Jezik", "HR");

                            languageAnalytics.logEvent("Jezik", bundle);
                            break;


                    }
                    setMenuText();

                    screenWidth=getWindow().getDecorView().getWidth();
                    Animation translateBackwards= new TranslateAnimation(0, screenWidth, 0, 0);
                    translateBackwards.setDuration(650);
                    translateBackwards.setFillAfter(false);
                    translateBackwards.setAnimationListener(new Animation.AnimationListener() {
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
                    loMenu.startAnimation(translateBackwards);

                    tvUser.setText(languageHelper.getText(LanguageHelper.DASHBOARD_USER));
                    tvDobroimetjeText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_BALANCE));
                    tvPorabaText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_AMOUNT_AVAILABLE));
                    tvTariffText.setText(languageHelper.getText(LanguageHelper.DASHBOARD_ACTIVE_TARIFF));
                    progressBar.setVisibility(View.VISIBLE);
                    viewHamburger.setClickable(false);
                    DashboardTask myTask=new DashboardTask(this,this);
                    myTask.execute();
                    fillData();
                } else {
                    Common.toastRelese(DashboardActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }

                break;
            // Logs the event, then opens an address taken from languageHelper, so the page opened
            // depends on the current language.
            case R.id.tvProdajnaMesta:
                FirebaseAnalytics firebaseAnalytics1 = FirebaseAnalytics.getInstance(this);
                Bundle bundle2 = new Bundle();
                bundle2.putString("Prodajna_mesta", "Prodajna_mesta");
                firebaseAnalytics1.logEvent("Prodajna_mesta", bundle2);
                Common.openBrowser(this,languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;
            // These four cases only pick a destination screen; the shared startActivity below
            // opens it and this screen stays open underneath.
            case R.id.tvPretekliNakupi:
                intent = new Intent(DashboardActivity.this, VoucherHistoryActivity.class);
                break;
            case R.id.tvPreteklePolnitve:
                intent = new Intent(DashboardActivity.this, BalanceHistoryActivity.class);
                break;
            case R.id.tvPogojiUporabe:
                intent = new Intent(DashboardActivity.this, ConditionsOfUseActivity.class);
                break;
            case R.id.tvPogostaVprasanja:
                intent = new Intent(DashboardActivity.this, FaqActivity.class);
                break;
        }

        // intent is still null when a case handled the tap itself or the id matched no case.
        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Looks the menu views up again inside loMenu on every call and sets each text from its
     * languageHelper key; it is called from onCreate and after each language change.
     */
    public void setMenuText() {
        TextView tvPretekliNakupi, tvPreteklePolnitve, tvDodatneNastavitve, tvPogojiUporabe, tvPogostaVprasanja, tvProdajnaMesta;
        TextView tvLanguage, tvLanguage2, tvLanguage3;

        tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        tvDodatneNastavitve = (TextView) loMenu.findViewById(R.id.tvDodatneNastavitve);
        tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);
        tvLanguage = (TextView) loMenu.findViewById(R.id.tvLanguage);
        tvLanguage2 = (TextView) loMenu.findViewById(R.id.tvLanguage2);
        tvLanguage3 = (TextView) loMenu.findViewById(R.id.tvLanguage3);
        // Reassigns the field to the view found by the same id in onCreate.
        tvRegister = (TextView) loMenu.findViewById(R.id.tvReg);
        TextView tvLogout = (TextView) loMenu.findViewById(R.id.tvLogout);
        tvPretekliNakupi.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLI_NAKUPI));
        tvPreteklePolnitve.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLE_POLNITVE));
        tvDodatneNastavitve.setText(languageHelper.getText(LanguageHelper.MENU_DODATNE_NASTAVITVE));
        tvPogojiUporabe.setText(languageHelper.getText(LanguageHelper.MENU_POGOJI_UPORABE));
        tvPogostaVprasanja.setText(languageHelper.getText(LanguageHelper.MENU_POGOSTA_VPRASANJA));
        tvProdajnaMesta.setText(languageHelper.getText(LanguageHelper.MENU_PRODAJNA_MESTA));
        tvLanguage.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN));
        tvLanguage2.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN_HR));
        tvLanguage3.setText(languageHelper.getText(LanguageHelper.MENU_EN_HR_AL));
        tvRegister.setText(languageHelper.getText(LanguageHelper.REGISTER_MENU));
        tvLogout.setText(languageHelper.getText(LanguageHelper.MENU_ODJAVA));

    }

    /**
     * Opens the fill-balance or packages screen and finishes this one with no transition
     * animation; any other id does nothing.
     */
    public void didPressBtnToolbar(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rlFillAccount:
                intent = new Intent(this, FillBalanceActivity.class);
                break;
            case R.id.rlSparPackage:
                intent = new Intent(this, PackagesV2Activity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
    }

    @Override
    public void responseDashboard(int statusCode, String payload) {
        switch (statusCode) {
            case 200:
                progressBar.setVisibility(View.GONE);
                viewHamburger.setClickable(true);
                // The raw payload is stored through DashboardHelper before it is parsed into the
                // shared dashborad, then the screen is redrawn from it.
                DashboardHelper.saveDashborad(context, payload);
                DashboardHelper.parseDashboardV2(this, payload, dashborad);
                fillData();
                break;
            case 401:
                progressBar.setVisibility(View.GONE);
                viewHamburger.setClickable(true);
                // On 401 only User.getChalange is called; nothing is redrawn, so the screen keeps
                // the previous data.
                User.getChalange(DashboardActivity.this.context);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                viewHamburger.setClickable(true);
                // Any other status, including codes outside HTTP success, shows a popup in
                // viewPopup through PopupTask with mode 7; popupFinished ignores its result.
                PopupTask popupTask=new PopupTask(this,this,viewPopup,7);
                popupTask.execute();
                break;
        }
    }

    /**
     * Redraws the screen from dashborad, availablesArr and the saved language. Rows are rebuilt
     * from scratch on each call, so it can be called repeatedly, before or after a response.
     */
    private void fillData() {



        tvTbOne.setText(languageHelper.getText(LanguageHelper.TAB_ONE));
        tvTbTwo.setText(languageHelper.getText(LanguageHelper.TAB_TWO));
        tvTbThree.setText(languageHelper.getText(LanguageHelper.TAB_THREE));

        // A null tariff name leaves the previous text in place.
        if (dashborad.getTariffName() != null) {
            tvTariffName.setText(dashborad.getTariffName());
        }

        //** dobroimetje
        if (dashborad.balance.getAmount() != null) {

            if (User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR || User.getLanguage(context) == Common.LANGUAGE_AL) {
                // For SI, HR and AL every dot is turned into a comma: amount 12.5 with currency
                // "EUR" formats as "12.50 EUR" and shows as "12,50 EUR".
                String balanceString = String.format("%.2f %s", dashborad.balance.getAmount(), dashborad.balance.getCurrency()).replace(".", ",");
                tvDobroimetje.setText(balanceString);
            } else {
                // For other languages the currency comes first and commas become dots: the same
                // values give "EUR12.50", and a comma produced by the default locale also ends up
                // as a dot.
                String balanceString = String.format("%s%.2f", dashborad.balance.getCurrency(), dashborad.balance.getAmount()).replace(",", ".");
                tvDobroimetje.setText(balanceString);
            }

            String expiresString = languageHelper.getText(LanguageHelper.DASHBOARD_EXPIRES) + " " + DateHelper.expiresDatePretty(dashborad.balance.getExpires());
            tvExpiresDobroimetje.setText(expiresString);
            // Cleared before copying so repeated calls do not accumulate duplicate items.
            availablesArr.clear();

            for (Available available : dashborad.balance.availablesArr) {
                availablesArr.add(available);
            }
        }

        LinearLayout rowWrapper = (LinearLayout) findViewById(R.id.llRowWrapper);
        // Removes the rows from the previous call; without this each redraw would append a second
        // set.
        if (rowWrapper.getChildCount() > 0) {
            rowWrapper.removeAllViews();
        }

        for (int i = 0; i < availablesArr.size(); i++) {
            Available available = availablesArr.get(i);

            View rowView = getLayoutInflater().inflate(R.layout.row_dashboard_v2, null);
            TextView tvAvailableName, tvAvailableSubtitle, tvAvailableValue,tvAvailableValue2,tvRegisteredUnits;
            ImageView ivInfinity, ivInfinity2;
            View viewLineRow;
            tvAvailableName = rowView.findViewById(R.id.tvAvailableName);
            tvAvailableSubtitle = rowView.findViewById(R.id.tvAvailableSubtitle);
            tvRegisteredUnits=rowView.findViewById(R.id.tvRegisteredUnits);
            ivInfinity = rowView.findViewById(R.id.ivInfinity);
            ivInfinity2=rowView.findViewById(R.id.ivInfinity2);
            tvAvailableValue = rowView.findViewById(R.id.tvAvailableValue);
            tvAvailableValue2=rowView.findViewById(R.id.tvAvailableValue2);
            viewLineRow = rowView.findViewById(R.id.viewLineRow);

            // tvAvailableValue2 receives the regular typeface twice; the second call has no
            // further effect.
            tvAvailableName.setTypeface(fontHelper.getBold());
            tvRegisteredUnits.setTypeface(fontHelper.getRegular());
            tvAvailableValue2.setTypeface(fontHelper.getRegular());
            tvAvailableSubtitle.setTypeface(fontHelper.getRegular());
            tvAvailableValue.setTypeface(fontHelper.getBold());
            tvAvailableValue2.setTypeface(fontHelper.getRegular());



            tvAvailableName.setText(available.getName());
            String subtitle = languageHelper.getText(LanguageHelper.DASHBOARD_EXPIRES) + " " + DateHelper.expiresDatePretty(available.getExpires());
            tvAvailableSubtitle.setText(subtitle);

            // INVISIBLE rather than GONE keeps the number's space, so the infinity icon takes its
            // place without shifting the row.
            if (available.isInfinity()  ) {
                tvAvailableValue.setVisibility(View.INVISIBLE);
                ivInfinity.setVisibility(View.VISIBLE);

                // Secondary line for infinite items: if the EU units are infinite too, their name
                // and a second infinity icon show; if they are finite, their name and balance from
                // DashboardHelper.getBalancePretty show. Without EU units these views stay as the
                // row layout sets them.
                if(available.isHasEUUnits()&&available.euUnits.isInfinity())
                {
                    tvRegisteredUnits.setVisibility(View.VISIBLE);
                    tvRegisteredUnits.setText(available.euUnits.getName());
                    tvAvailableValue2.setVisibility(View.GONE);
                    ivInfinity2.setVisibility(View.VISIBLE);
                }
                    else
                      if(available.isHasEUUnits()&&!available.euUnits.isInfinity())
                      {
                          tvRegisteredUnits.setVisibility(View.VISIBLE);
                          tvRegisteredUnits.setText(available.euUnits.getName());
                          tvAvailableValue2.setVisibility(View.VISIBLE);
                          tvAvailableValue2.setText(DashboardHelper.getBalancePretty(available.euUnits.getBalance()) + " " + available.euUnits.getUnitType());
                      }




            } else {
                // For finite items the secondary line appears only when the account is registered
                // and the item has EU units; otherwise the single-value branch below runs.
                if(dashborad.isRegistered()&&available.isHasEUUnits())
                { if(available.euUnits.isInfinity())
                {    tvRegisteredUnits.setVisibility(View.VISIBLE);
                    tvRegisteredUnits.setText(available.euUnits.getName());
                    tvAvailableValue.setVisibility(View.VISIBLE);
                    tvAvailableValue2.setVisibility(View.VISIBLE);
                    ivInfinity2.setVisibility(View.VISIBLE);
                    tvAvailableValue.setVisibility(View.VISIBLE);
                        // Infinite EU units: the name, the second icon and the main value from
                        // getBalancePretty show; tvAvailableValue2 is made visible but gets no
                        // text here.
                        tvAvailableValue.setText(DashboardHelper.getBalancePretty(available.getBalance()) + " " + available.getUnitType());

                }
                else
                {
                    tvRegisteredUnits.setVisibility(View.VISIBLE);
                    tvRegisteredUnits.setText(available.euUnits.getName());
                    tvAvailableValue.setVisibility(View.VISIBLE);
                    tvAvailableValue2.setVisibility(View.VISIBLE);
                    if (User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR || User.getLanguage(context) == Common.LANGUAGE_AL) {
                        // "%,d" groups thousands, then for SI, HR and AL commas become dots: 1500
                        // with unit "MB" gives "1,500 MB" under comma-grouping locales and shows
                        // as "1.500 MB". Other languages keep the locale's grouping.
                        tvAvailableValue2.setText(String.format("%,d %s", (int) available.euUnits.getBalance(), available.euUnits.getUnitType()).replace(",", "."));
                    } else {
                        tvAvailableValue2.setText(String.format("%,d %s", (int) available.euUnits.getBalance(), available.euUnits.getUnitType()));
                    }
                    if (User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR || User.getLanguage(context) == Common.LANGUAGE_AL) {
                        tvAvailableValue.setText(String.format("%,d %s", (int) available.getBalance(), available.getUnitType()).replace(",", "."));
                    } else {
                        tvAvailableValue.setText(String.format("%,d %s", (int) available.getBalance(), available.getUnitType()));
                    }
                }


                }
                else
                {
                    // Unregistered account or no EU units: only the main value shows and the
                    // secondary line is removed from the layout.
                    tvRegisteredUnits.setVisibility(View.GONE);
                    tvAvailableValue2.setVisibility(View.GONE);
                    tvAvailableValue.setVisibility(View.VISIBLE);
                    if (User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR || User.getLanguage(context) == Common.LANGUAGE_AL) {
                        tvAvailableValue.setText(String.format("%,d %s", (int) available.getBalance(), available.getUnitType()).replace(",", "."));
                    } else {
                        tvAvailableValue.setText(String.format("%,d %s", (int) available.getBalance(), available.getUnitType()));
                    }


                }
            }

            // The divider is hidden under the last row; with a single row, i = 0 equals size - 1,
            // so no divider shows at all.
            if (i == availablesArr.size() - 1) {
                viewLineRow.setVisibility(View.GONE);
            } else {
                viewLineRow.setVisibility(View.VISIBLE);
            }

            rowWrapper.addView(rowView);
        }

        // Registration banner below the rows; the layout must contain these three views.
        LinearLayout layout = (LinearLayout) findViewById(R.id.llRegister);
        TextView tvInfoRegiser = (TextView) findViewById(R.id.tvInfoRegister);
        TextView tvRegisterLink = (TextView)findViewById(R.id.tvRegister);

        tvInfoRegiser.setTypeface(fontHelper.getRegular());
        tvRegisterLink.setTypeface(fontHelper.getBold());


        // Shown only for unregistered accounts. The click listener is set again on each redraw,
        // replacing the previous one, and opens the registration page in a browser.
        if (dashborad.isRegistered() == false) {
            tvInfoRegiser.setText(languageHelper.getText(LanguageHelper.REGISTER_INFO));
            tvRegisterLink.setText(languageHelper.getText(LanguageHelper.REGISTER));
            layout.setVisibility(View.VISIBLE);
            tvRegisterLink.setOnClickListener(v -> {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://registration.example/")));

            });
        } else {
            layout.setVisibility(View.GONE);
        }



        // The menu registration entry follows the same registered flag as the banner above.
        if(!dashborad.isRegistered())
        {    tvRegister.setVisibility(View.VISIBLE);
            ivRegister.setVisibility(View.VISIBLE);
        }
        else
        {
            tvRegister.setVisibility(View.GONE);
            ivRegister.setVisibility(View.GONE);
        }
    }

    /**
     * Checks a flag stored in the "izi_mobil_prefs" preferences; when set, it opens the package
     * detail screen for the stored package id. The flag is then cleared whether or not it was set,
     * so the redirect happens once per setting. Called only from onCreate.
     */
    public void redirectFromOneSignal() {
        SharedPreferences settings = getSharedPreferences("izi_mobil_prefs", Context.MODE_PRIVATE);
        if(settings.getBoolean("onesignalPackageIntent",false)==true)
        {
            Intent btnPackageIntent = new Intent(context, PackageNotActiveDetailV2Activity.class);
            // A missing id reads as 0 and is passed on as is.
            int packageId= settings.getInt("onesignalPackageId",0);
            btnPackageIntent.putExtra("packageId", packageId);
            context.startActivity(btnPackageIntent);
        }
        //Reset vrednosti preference
        SharedPreferences.Editor editor=settings.edit();
        // apply() writes asynchronously; the in-memory value changes at once, so a later read in
        // this process already sees false.
        editor.putBoolean("onesignalPackageIntent",false);
        editor.apply();
    }

    /**
     * Callback required by IPopup; the popup's result is not used on this screen.
     */
    @Override
    public void popupFinished(int result) {

    }
}
