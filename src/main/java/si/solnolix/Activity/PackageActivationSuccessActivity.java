/*
 * Shows one package, picked by id from the cached dashboard data, and lets the user confirm its
 * activation. The server's answer is then shown in a popup. onCreate wires the header, the
 * slide-in side menu and the cancel and confirm buttons, reads packageId from the launching intent
 * and calls fillData, which fills title, description, price and the register entry. Confirm sends
 * the id through PackageActivateTask, and that callback and responsePackageSwitch both turn the
 * response code into a PopupTask with this activity as its IPopup listener. popupFinished and the
 * language entries set the static Navigation.REFRESH_DASHBOARD flag, which onResume checks to
 * close the screen.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import si.solnolix.Connection.PackageActivateTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IPackageActivate;
import si.solnolix.Interfaces.IPackageSwitch;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.IziPackage;
import si.solnolix.Model.User;
import si.solnolix.R;

public class PackageActivationSuccessActivity  extends AppCompatActivity implements View.OnClickListener, IPackageSwitch, IPopup {

    /**
     * Container passed to every PopupTask this screen starts, so all result popups draw into the
     * same layout area.
     */
    private View viewPopup;
    /**
     * Assigned to this in onCreate; the touch listeners and the network callbacks read it, and
     * they can only run after onCreate has set it.
     */
    private Context context;
    private TextView tvNewFix,tvPackageText,tvTitle,tvTitle2, tvDescription, tvBalance, tvBalancePerMounth, tvTariff, tvCancel, tvConfirm, tvRegister;
    private FontHelper fontHelper;
    private LinearLayout llPriceWrapper;
    /**
     * Stays null when fillData finds no package with packageId. In that case the analytics step in
     * onClick throws inside its own try and is logged, and activation still goes ahead with
     * packageId.
     */
    private IziPackage packageDetail;
    /**
     * Read from the "packageId" intent extra; a negative value makes fillData return before
     * touching any view.
     */
    private int packageId;
    private View viewSeparator,viewSeparator2;
    /**
     * Recomputed from the decor view width on every menu open or close, so the slide distance
     * follows the current window size.
     */
    private float screenWidth;
    LanguageHelper languageHelper;
    /**
     * Side menu overlay, hidden by default and shown by the hamburger; onStart collapses it again.
     */
    private View loMenu;
    private ImageView ivRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_package_activation_success);

        languageHelper = new LanguageHelper(this);

        View loHeader = findViewById(R.id.loHeader);
        loMenu = findViewById(R.id.loMenu);
        // Menu views are looked up inside loMenu rather than the whole window, so ids are resolved
        // within the menu subtree.
        TextView tvUserPhoneNumber = loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPastPurchases = loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPastTopUps = loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvTerms = loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvFaq = loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvSalesPoints = loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = loMenu.findViewById(R.id.tvLanguage2);
        tvRegister = loMenu.findViewById(R.id.tvReg);
        ivRegister = loMenu.findViewById(R.id.ivReg);
        TextView tvLogout = loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);
        View viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        View viewBack = loHeader.findViewById(R.id.viewBack);
        viewPopup = findViewById(R.id.loPopup);
        viewSeparator = findViewById(R.id.view);
        viewSeparator2 = findViewById(R.id.view2);
        tvPackageText = (TextView) findViewById(R.id.tvPackageText);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        llPriceWrapper = (LinearLayout) findViewById(R.id.llPriceWrapper);

        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalancePerMounth = (TextView) findViewById(R.id.tvBalancePerMounth);
        tvTariff = (TextView) findViewById(R.id.tvTariff);

        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        RelativeLayout rlCancel = (RelativeLayout) findViewById(R.id.rlCancel);
        RelativeLayout rlConfirm = (RelativeLayout) findViewById(R.id.rlConfirm);

        rlCancel.setOnClickListener(this);
        rlConfirm.setOnClickListener(this);

        // Set after the touch listeners are built but before they can fire, since touches only
        // arrive once onCreate has returned.
        context = this;

        viewBack.setOnClickListener(this);
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);

        // Press feedback for cancel: white text while held, red again on release or cancel.
        // Returning false lets the view go on handling the touch itself, so the click listener
        // registered above still receives the tap.
        rlCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvCancel.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        tvCancel.setTextColor(context.getResources().getColor(R.color.red_bg));
                        break;
                }
                return false;
            }
        });

        // Confirm uses the inverse colours of cancel: red while held, white when released.
        rlConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvConfirm.setTextColor(context.getResources().getColor(R.color.red_bg));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        tvConfirm.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                }
                return false;
            }
        });

        fontHelper = new FontHelper(this);

        tvPackageText.setTypeface(fontHelper.getBold());
        tvTitle.setTypeface(fontHelper.getSemiBold());
        tvTitle2.setTypeface(fontHelper.getBlack());
        tvDescription.setTypeface(fontHelper.getRegular());
        tvBalance.setTypeface(fontHelper.getBlack());
        tvBalancePerMounth.setTypeface(fontHelper.getBlack());
        tvTariff.setTypeface(fontHelper.getBlack());
        tvCancel.setTypeface(fontHelper.getExtraBold());
        tvConfirm.setTypeface(fontHelper.getExtraBold());
        tvUserPhoneNumber.setTypeface(fontHelper.getExtraBold());
        tvPastPurchases.setTypeface(fontHelper.getBold());
        tvPastTopUps.setTypeface(fontHelper.getBold());
        tvTerms.setTypeface(fontHelper.getBold());
        tvFaq.setTypeface(fontHelper.getBold());
        tvSalesPoints.setTypeface(fontHelper.getBold());
        tvLanguage.setTypeface(fontHelper.getBold());
        tvLanguage2.setTypeface(fontHelper.getBold());
        tvRegister.setTypeface(fontHelper.getExtraBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());

        tvPackageText.setText(languageHelper.getText(LanguageHelper.IZBRAN_PAKET));
        tvCancel.setText(languageHelper.getText(LanguageHelper.PREKLICI));
        tvConfirm.setText(languageHelper.getText(LanguageHelper.POSLJI_SMS));
        // setMenuText needs loMenu and languageHelper, both assigned earlier in this method.
        setMenuText();
        tvNewFix = findViewById(R.id.tvNewFix);
        // LinkMovementMethod makes links in the HTML that fillData puts into tvNewFix respond to
        // taps.
        tvNewFix.setMovementMethod(LinkMovementMethod.getInstance());
        tvNewFix.setTypeface(fontHelper.getRegular());

        Window window = getWindow();
        // Clearing the translucent flag and enabling system bar background drawing are needed for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.status_bar_green));

        tvUserPhoneNumber.setText(Common.phoneNumberPretty(User.getPhoneNumber(this)));

        // The launching intent must carry extras. If "packageId" is missing from them, getInt
        // yields 0, which passes the negative-id check in fillData.
        Bundle extras = getIntent().getExtras();
        packageId = extras.getInt("packageId");

        fillData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is static and is set by popupFinished and the language entries; whenever this
        // screen returns to the foreground with it set, it closes itself.
        if (Navigation.REFRESH_DASHBOARD) {
            finish();
        }
    }

    /**
     * Parses the stored dashboard JSON into a fresh Dashborad, picks the package whose id equals
     * packageId, and configures the views from it. Any early return leaves the layout's default
     * texts and visibilities in place.
     */
    private void fillData() {
        String dashboardData = DashboardHelper.getDashboard(context);
        // With no cached dashboard or a negative id there is nothing to look up, so the screen
        // keeps its layout defaults.
        if (dashboardData == null || packageId < 0) {
            return;
        }

        Dashborad dashborad = new Dashborad();
        DashboardHelper.parseDashboardV2(this, dashboardData, dashborad);

        // Linear search that stops at the first match; a later package with the same id is never
        // used.
        for (IziPackage iziPackage : dashborad.packagesArr) {
            if (packageId == iziPackage.getId()) {
                packageDetail = iziPackage;
                break;
            }
        }

        // No matching package: return before any view is changed, so the price wrapper and
        // register entry keep their layout visibility.
        if (packageDetail == null)
            return;

        // If the HTML conversion throws, the exception is logged and the same conversion is tried
        // once more; a second failure is not caught here and leaves fillData.
        try {
            if (packageDetail.getHtmlName() != null) {
                String summary = packageDetail.getHtmlName();
                tvTitle.setText(Html.fromHtml(summary));
            }
        }catch (Exception e){
            Common.exception(e);
            if (packageDetail.getHtmlName() != null) {
                tvTitle.setText(Html.fromHtml(packageDetail.getHtmlName()));
            }
        }
        // A null description hides the view entirely instead of showing an empty line.
        if (packageDetail.getDescription() != null) {
            tvDescription.setText(packageDetail.getDescription());
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        if (packageDetail.getPackageSwitch() != null) {
            // The package switch text is HTML; the movement method set in onCreate makes its links
            // clickable.
            tvNewFix.setText(Html.fromHtml(packageDetail.getPackageSwitch()));
        }

        // The price wrapper is always shown once a package is found, while tvTariff is always
        // hidden here.
        llPriceWrapper.setVisibility(View.VISIBLE);
        tvTariff.setVisibility(View.GONE);

        // Packages whose type id is "tariff" show no price: balance, recurrence and both
        // separators are hidden. type and its id must be non-null for this comparison.
        if (packageDetail.type.getId().equals("tariff")) {
            tvBalance.setVisibility(View.GONE);
            tvBalancePerMounth.setVisibility(View.GONE);
            viewSeparator.setVisibility(View.GONE);
            viewSeparator2.setVisibility(View.GONE);
        } else {
            if (packageDetail.getRecurrence() != null) {
                tvBalancePerMounth.setText(packageDetail.getRecurrence());
            }

            // Whole-number prices are shown without decimals
            String priceLabel;
            // A price with no fractional part is printed as an integer, otherwise with two
            // decimals. For example, 5.0 gives "5" plus the currency and 4.99 gives "4.99" plus
            // the currency. String.format uses the default locale, so the decimal mark may already
            // be a comma here.
            if (packageDetail.getPriceIfPromotion() % 1 == 0) {
                priceLabel = String.format("%d %s", (int)packageDetail.getPriceIfPromotion(), packageDetail.getCurrency());
            } else {
                priceLabel = String.format("%.2f %s", packageDetail.getPriceIfPromotion(), packageDetail.getCurrency());
            }

            // Slovene and Croatian use a decimal comma, the rest a decimal point
            if (User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR) {
                priceLabel = priceLabel.replace(".", ",");
            } else {
                priceLabel = priceLabel.replace(",", ".");
            }
            tvBalance.setText(priceLabel);
        }

        // The register entry in the menu is shown only to users the dashboard marks as not
        // registered.
        if (dashborad.isRegistered()) {
            tvRegister.setVisibility(View.GONE);
            ivRegister.setVisibility(View.GONE);
        } else {
            tvRegister.setVisibility(View.VISIBLE);
            ivRegister.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A logged-out user is sent away at once; the return skips the menu reset, since the
        // screen is closing.
        if (!User.isUserLoggedIn(this)) {
            finish();
            return;
        }

        // Collapses the side menu each time the screen starts, so coming back from a menu
        // destination shows the package rather than the open menu.
        if (loMenu.getVisibility() == View.VISIBLE) {
            loMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBack:
                finish();
                break;
            case R.id.viewHamburger: {
                // The width is read at click time, after layout, so the slide covers the whole
                // current window.
                screenWidth = getWindow().getDecorView().getWidth();
                // Slides the menu in from the right edge: x goes from screenWidth to 0 over 650
                // ms. The menu is made visible first so the animation has something to draw.
                TranslateAnimation animate = new TranslateAnimation(screenWidth, 0, 0, 0);
                animate.setDuration(650);
                animate.setFillAfter(false);
                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(animate);
                break;
            }
            case R.id.viewMenuX: {
                screenWidth = getWindow().getDecorView().getWidth();
                // Closing runs the reverse slide, 0 to screenWidth. The menu is hidden only in
                // onAnimationEnd, so it stays visible while it slides; with fillAfter false it
                // would otherwise jump back into place when the animation ends.
                TranslateAnimation animate = new TranslateAnimation(0, screenWidth, 0, 0);
                animate.setDuration(650);
                animate.setFillAfter(false);

                animate.setAnimationListener(new Animation.AnimationListener(){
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

                loMenu.startAnimation(animate);
                break;
            }
            case R.id.rlCancel:
                this.finish();
                break;
            case R.id.rlConfirm:
                Common.log("rlConfirm");

                // Analytics sits in its own try so that an exception there, such as a null
                // packageDetail, is only logged and does not stop activation.
                try {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("PackageActivate", packageDetail.getHtmlName());
                    mFirebaseAnalytics.logEvent("PackageActivate", bundle);
                }catch (Exception e){
                    Common.exception(e);
                }

                // Offline: show a toast and return before any request is built; nothing else
                // changes.
                boolean isOnline = Common.isOnline(this);

                if (!isOnline) {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
                    return;
                }

                PackageActivateTask task = new PackageActivateTask(this, new IPackageActivate() {
                    @Override
                    public void responsePackageActivate(int responseCode, String response) {
                        switch (responseCode) {
                            case 200: {
                                // status defaults to false, so a 200 response without a "status"
                                // key is treated as a failure and shown with the failure popup
                                // mode.
                                boolean status = false;
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (obj.has("status")) {
                                        status = obj.getBoolean("status");
                                    }

                                    if (status) {
                                        // A popup is shown only when both "title" and "message"
                                        // are present; otherwise a 200 response ends silently.
                                        if (obj.has("title") && obj.has("message")) {
                                            String title = obj.getString("title");
                                            String description = obj.getString("message");
                                            new PopupTask(context, PackageActivationSuccessActivity.this, viewPopup, 19, title, description).execute();
                                        }
                                    } else {
                                        if (obj.has("title") && obj.has("message")) {
                                            String title = obj.getString("title");
                                            String description = obj.getString("message");
                                            new PopupTask(context, PackageActivationSuccessActivity.this, viewPopup, 20, title, description).execute();
                                        }
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON or a wrongly typed field lands here: the
                                    // exception is logged and no popup appears.
                                    Common.exception(e);
                                }

                                break;
                            }
                            // 401 gets its own popup mode; every other non-200 code falls through
                            // to the generic one.
                            case 401:
                                new PopupTask(context, PackageActivationSuccessActivity.this, viewPopup, 14).execute();
                                break;
                            default:
                                new PopupTask(context, PackageActivationSuccessActivity.this, viewPopup, 7).execute();
                                break;
                        }
                    }
                });
                // The task receives only packageId, so it runs even if fillData found no matching
                // package.
                task.execute(packageId);
                break;
        }
    }

    /**
     * Handles side menu entries. Each language entry, when online, moves to another saved
     * language, logs it, sets the refresh flag and reopens the dashboard. Other entries either
     * open the browser directly or set i, which is started at the end.
     */
    public void didPressBtnMenu(View view) {
        Intent i = null;

        switch (view.getId()) {
            // First language entry: SI switches to EN, and EN, HR or AL switch to SI. When offline
            // only a toast appears and the saved language is unchanged.
            case R.id.tvLanguage:
                boolean isOnline = Common.isOnline(this);
                if (isOnline) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle = new Bundle();

                    switch (User.getLanguage(this)) {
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
                    // The flag is set before the redirect so that screens checking it in onResume,
                    // like this one, close when they come back to the front.
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;

            // Second language entry: EN or SI switch to HR, and HR or AL switch to EN.
            case R.id.tvLanguage2:
                boolean isWifi2 = Common.isOnline(this);
                if (isWifi2) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle2 = new Bundle();

                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle2.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle2.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            bundle2.putString("Jezik", "EN");
                            mFirebaseAnalytics.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            bundle2.putString("Jezik", "EN");
                            mFirebaseAnalytics.logEvent("Jezik", bundle2);
                            break;
                    }
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            // Third language entry: EN, SI or HR switch to AL, and AL switches to HR.
            case R.id.tvLanguage3:
                boolean isWifi3 = Common.isOnline(this);
                if (isWifi3) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle bundle3 = new Bundle();

                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle3.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", bundle3);
                            break;
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle3.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", bundle3);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle3.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", bundle3);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle3.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", bundle3);
                            break;
                    }
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            case R.id.tvPreteklePolnitve:
                i = new Intent(this, BalanceHistoryActivity.class);
                break;
            case R.id.tvPretekliNakupi:
                i = new Intent(this, VoucherHistoryActivity.class);
                break;
            case R.id.tvProdajnaMesta:
                // Sales points opens a localised URL in the browser and leaves i null, so nothing
                // is started at the end.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString("Prodajna_mesta", "Prodajna_mesta");
                mFirebaseAnalytics.logEvent("Prodajna_mesta", bundle);

                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;
            case R.id.tvPogojiUporabe:
                i = new Intent(this, ConditionsOfUseActivity.class);
                break;
            case R.id.tvPogostaVprasanja:
                i = new Intent(this, FaqActivity.class);
                break;
            case R.id.registerll:
                Uri webpage = Uri.parse("https://registration.example/");
                Common.openBrowser(this, String.valueOf(webpage));
                break;
            // Logout clears the stored user, opens login with CLEAR_TOP and finishes this screen.
            // i is reset to null so the shared block below does not start login a second time.
            case R.id.llOdjava:
                FirebaseAnalytics mFirebaseAnalytics2 = FirebaseAnalytics.getInstance(this);
                Bundle bundle2 = new Bundle();
                bundle2.putString("Odjava", "Odjava");
                mFirebaseAnalytics2.logEvent("Odjava", bundle2);

                User.logoutUser(this);
                i = new Intent(this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                i = null;
                break;
            case R.id.tvDodatneNastavitve:
                i = new Intent(this, SettingsPinPukActivity.class);
                break;
        }

        // Only entries that assigned i launch an activity here; branches that navigate themselves
        // leave it null.
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * Looks the menu views up again and sets their texts from languageHelper. That helper is
     * created once in onCreate, so the texts follow the language in effect when the screen was
     * created. tvRegister is reassigned to the same view onCreate found.
     */
    public void setMenuText(){
        TextView tvPastPurchases = loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPastTopUps = loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvTerms = loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvFaq = loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvSalesPoints = loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLanguage3 = loMenu.findViewById(R.id.tvLanguage3);
        tvRegister = loMenu.findViewById(R.id.tvReg);
        TextView tvLogout = loMenu.findViewById(R.id.tvLogout);

        tvPastPurchases.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLI_NAKUPI));
        tvPastTopUps.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLE_POLNITVE));
        tvTerms.setText(languageHelper.getText(LanguageHelper.MENU_POGOJI_UPORABE));
        tvFaq.setText(languageHelper.getText(LanguageHelper.MENU_POGOSTA_VPRASANJA));
        tvSalesPoints.setText(languageHelper.getText(LanguageHelper.MENU_PRODAJNA_MESTA));
        tvLanguage.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN));
        tvLanguage2.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN_HR));
        tvLanguage3.setText(languageHelper.getText(LanguageHelper.MENU_EN_HR_AL));
        tvRegister.setText(languageHelper.getText(LanguageHelper.REGISTER_MENU));
        tvLogout.setText(languageHelper.getText(LanguageHelper.MENU_ODJAVA));
    }

    /**
     * Opens the dashboard and finishes this screen. overridePendingTransition(0, 0), called right
     * after finish, suppresses the exit animation.
     */
    private void redirectToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }


    /**
     * Called when a popup ends. It waits five seconds on the calling thread, then sets the refresh
     * flag and finishes. If the wait is interrupted, the stack trace is printed and the screen
     * stays open with the flag unchanged.
     */
    @Override
    public void popupFinished(int popupMode) {
        try {
            TimeUnit.SECONDS.sleep(5);
            Navigation.REFRESH_DASHBOARD = true;
            finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * IPackageSwitch callback using the same rules as the activation callback in onClick: 200 is
     * read for status, title and message, 401 has its own popup mode, and every other code uses
     * the generic one.
     */
    @Override
    public void responsePackageSwitch(int responseCode, String response) {
        switch (responseCode) {
            case 200: {
                boolean status = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("status")) {
                        status = obj.getBoolean("status");
                    }

                    if (status) {
                        if (obj.has("title") && obj.has("message")) {
                            String title = obj.getString("title");
                            String description = obj.getString("message");
                            new PopupTask(context, PackageActivationSuccessActivity.this, viewPopup, 19, title, description).execute();
                        }
                    } else {
                        if (obj.has("title") && obj.has("message")) {
                            String title = obj.getString("title");
                            String description = obj.getString("message");
                            new PopupTask(context, PackageActivationSuccessActivity.this, viewPopup, 20, title, description).execute();
                        }
                    }
                } catch (Exception e) {
                    Common.exception(e);
                }

                break;
            }
            case 401:
                new PopupTask(context, PackageActivationSuccessActivity.this, viewPopup, 14).execute();
                break;
            default:
                new PopupTask(context, PackageActivationSuccessActivity.this, viewPopup, 7).execute();
                break;
        }

    }
}
