/*
 * Shows the details of one package, picked by the "packageId" intent extra from the cached
 * dashboard data, and lets the user start its activation. It also hosts a slide-in side menu.
 * onCreate binds the views, sets fonts and localized texts, then calls fillData. fillData parses
 * the cached dashboard string, finds the package by id, and fills the title, description, units
 * area, price circle, promotion list and included-item rows. packageDetail is shared state: the
 * activate tap and the analytics event do nothing package-specific until fillData has found it.
 * The menu's language items set Navigation.REFRESH_DASHBOARD, which onStart checks to close this
 * screen.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Model.Attributes;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.IziPackage;
import si.solnolix.Model.User;
import si.solnolix.R;

public class PackageNotActiveDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate to this activity. The listeners and both inner adapters read it, so it must
     * be assigned before any of them run.
     */
    private Context context;
    private FontHelper fontHelper;
    private View loMenu;
    /**
     * Recomputed from the decor view's width on every menu open or close, so the slide distance
     * follows the current window width.
     */
    private float screenWidth;
    private TextView tvTitle;
    private TextView tvDescription;
    private TextView tvDataTariff;
    private TextView tvCircleTop;
    private TextView tvCircleMiddle;
    private TextView tvCircleBottom;
    private TextView tvUnits;
    private TextView tvUnitsTop;
    private TextView tvUnitsBottom;
    private TextView tvTitleSecond;
    private TextView tvActivate;
    private TextView tvParams;
    private TextView tvTitle2;
    private LinearLayout llRedCircle;
    private View viewRedCircleHelper;
    private ImageView imgPlus;
    /**
     * Backing list of promotionAdapter. PromotionAdapter.getView reads this same list by position,
     * so it has to be mutated in place and then followed by notifyDataSetChanged.
     */
    private List<Attributes> promotionArr;
    private PromotionAdapter promotionAdapter;
    private PackageIncludedAdapter packageIncludedAdapter;
    private ListView listViewPromotion, listViewPackageIncluded;
    /**
     * Refilled in fillData from the package's own attributes. Its rows are inflated by hand into
     * llFakeListView rather than through a ListView adapter.
     */
    private List<Attributes> packageIncludedArr;
    private LinearLayout llPackageDataWrapper;
    /**
     * Stays null when no dashboard is cached, when packageId is negative, or when no package has
     * that id. The activate tap and the analytics event both check it for null.
     */
    private IziPackage packageDetail;
    /**
     * Read from the intent extras in onCreate. fillData rejects only negative values, so any other
     * id, including 0, is searched for.
     */
    private int packageId;
    LanguageHelper languageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters. languageHelper, context and fontHelper must exist
        // before the text and font calls. The promotion adapter and packageIncludedArr must exist
        // before fillData uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_not_active);

        // Created first because setMenuText, the getText calls below and didPressBtnMenu all read
        // strings through it.
        languageHelper = new LanguageHelper(PackageNotActiveDetailActivity.this);

        // Toolbar init
        View loHeader = findViewById(R.id.loHeader);

        // Menu stuff
        loMenu = findViewById(R.id.loMenu);
        // The menu labels are looked up inside loMenu so that only the menu layout is searched.
        // setMenuText looks the same views up again to assign their texts.
        TextView tvUserPhoneNumber = (TextView) loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = (TextView) loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = (TextView) loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLogout = (TextView) loMenu.findViewById(R.id.tvLogout);

        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);

        View viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        View viewBack = loHeader.findViewById(R.id.viewBack);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        llPackageDataWrapper = (LinearLayout) findViewById(R.id.llPackageDataWrapper);
        tvDataTariff = (TextView) findViewById(R.id.tvDataTariff);
        tvUnits = (TextView) findViewById(R.id.tvUnits);
        tvUnitsTop = (TextView) findViewById(R.id.tvUnitsTop);
        tvUnitsBottom = (TextView) findViewById(R.id.tvUnitsBottom);
        tvParams = (TextView) findViewById(R.id.tvParams);
        tvTitleSecond = (TextView) findViewById(R.id.tvTitleSecond);
        tvActivate = findViewById(R.id.tvActivate);
        llRedCircle = findViewById(R.id.llRedCircle);
        tvCircleTop = findViewById(R.id.tvCircleTop);
        tvCircleMiddle = findViewById(R.id.tvCircleMiddle);
        tvCircleBottom = findViewById(R.id.tvCircleBottom);
        viewRedCircleHelper = findViewById(R.id.viewRedCircleHelper);
        imgPlus = findViewById(R.id.imgPlus);
        listViewPromotion = findViewById(R.id.listViewPromotion);
        listViewPackageIncluded = findViewById(R.id.listViewPackageIncluded);

        context = PackageNotActiveDetailActivity.this;
        // FontHelper is built from context, so it can only be created after context is assigned on
        // the line above.
        fontHelper = new FontHelper(context);

        RelativeLayout rlActivate = findViewById(R.id.rlActivate);
        rlActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before fillData has found a package is ignored, so the activation screen
                // never opens without an id.
                if(packageDetail == null) {
                    return;
                }
                Intent intent = new Intent(context, PackageActivationSuccessActivity.class);
                // Passes the id of the package that was found. It equals packageId because
                // fillData matched the two.
                intent.putExtra("packageId", packageDetail.getId());
                startActivity(intent);
            }
        });

        // Paint flag that would make the text strike-through
        tvUnitsTop.setPaintFlags(tvUnitsTop.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // In fillData these two views hold the regular values: total units in tvUnitsTop, and the
        // regular price in tvCircleTop. The strike-through marks them as replaced by the
        // promotional values shown beside them.
        tvCircleTop.setPaintFlags(tvCircleTop.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Set on click listeners
        viewBack.setOnClickListener(this);
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);
        // Only recolors the label as press feedback: red on down, white on up or cancel. Other
        // actions, such as move, leave the color unchanged. Returning false leaves the event
        // unconsumed, so the click listener above still fires.
        rlActivate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        tvActivate.setTextColor(context.getResources().getColor(R.color.red_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tvActivate.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                }
                return false;
            }
        });

        // Fonts
        tvTitle2.setTypeface(fontHelper.getBlack());
        tvDescription.setTypeface(fontHelper.getRegular());
        tvDataTariff.setTypeface(fontHelper.getBlack());
        tvUnits.setTypeface(fontHelper.getBlack());
        tvUnitsTop.setTypeface(fontHelper.getBlack());
        tvUnitsBottom.setTypeface(fontHelper.getBlack());
        tvParams.setTypeface(fontHelper.getRegular());
        tvTitleSecond.setTypeface(fontHelper.getBlack());
        tvActivate.setTypeface(fontHelper.getExtraBold());
        tvCircleTop.setTypeface(fontHelper.getBold());
        tvCircleMiddle.setTypeface(fontHelper.getBlack());
        tvCircleBottom.setTypeface(fontHelper.getRegular());

        tvUserPhoneNumber.setTypeface(fontHelper.getExtraBold());
        tvPretekliNakupi.setTypeface(fontHelper.getBold());
        tvPreteklePolnitve.setTypeface(fontHelper.getBold());
        tvPogojiUporabe.setTypeface(fontHelper.getBold());
        tvPogostaVprasanja.setTypeface(fontHelper.getBold());
        tvProdajnaMesta.setTypeface(fontHelper.getBold());
        tvLanguage.setTypeface(fontHelper.getBold());
        tvLanguage2.setTypeface(fontHelper.getBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());

        // Set text from language helper
        tvUnitsBottom.setText(languageHelper.getText(LanguageHelper.ENOT2));
        tvTitleSecond.setText(languageHelper.getText(LanguageHelper.VKLJUCENO_V_PAKET));
        tvActivate.setText(languageHelper.getText(LanguageHelper.VKLJUCI_PAKET));
        // Fills the menu labels in one place. Like the code above, it needs languageHelper and
        // loMenu already set.
        setMenuText();

        // Status bar styling so it's not translucent
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A status bar color only shows when the window draws system bar backgrounds and the
        // translucent flag is cleared, which is why both flags are changed first.
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_green));

        // Set phone number
        tvUserPhoneNumber.setText(Common.phoneNumberPretty(User.getPhoneNumber(PackageNotActiveDetailActivity.this)));

        // Get package id
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, and fillData then searches for id 0 like
        // any other id.
        packageId = extras.getInt("packageId");

        // promotion
        promotionArr = new ArrayList<>();
        // The adapter gets promotionArr itself, so the clear-and-add in fillData is visible to it
        // without creating a new adapter.
        promotionAdapter = new PromotionAdapter(this, R.layout.row_promotion, promotionArr);
        listViewPromotion.setAdapter(promotionAdapter);

        // Must exist before fillData, which clears it and then adds to it.
        packageIncludedArr = new ArrayList<>();

        // Runs only here in onCreate, not in onStart. Coming back to this screen shows the data as
        // it was first loaded.
        fillData();

        // Firebase tracking
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // With no package found, the event is still logged, but with an empty bundle. Otherwise
        // the package's HTML name is sent under the same key as the event name.
        if(packageDetail != null) {
            bundle.putString("Package_Description_screen", packageDetail.getHtmlName());
        }
        mFirebaseAnalytics.logEvent("Package_Description_screen", bundle);
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible again, including after returning from a menu
        // destination.
        super.onStart();

        // Check if user is logged in
        if(!User.isUserLoggedIn(PackageNotActiveDetailActivity.this)) {
            // Returning right after finish skips the menu and refresh checks for a logged-out
            // user.
            PackageNotActiveDetailActivity.this.finish();
            return;
        }

        // Close hidden hamburger menu
        if(loMenu.getVisibility() == View.VISIBLE) {
            loMenu.setVisibility(View.GONE);
        }

        // If refresh flag is set close this screen
        if(Navigation.REFRESH_DASHBOARD) {
            this.finish();
        }
    }

    /**
     * Builds the whole screen from the cached dashboard string. The layout is chosen by three
     * checks in turn: whether the promotion is active, whether the package is a tariff (otherwise
     * its package type 1 or 2), and whether there is a price promotion. The method returns without
     * changing any views when the cache, the id or the matching package is missing.
     */
    private void fillData() {

        // A null result means nothing is cached, and the screen keeps its layout defaults.
        String dashboardStr = DashboardHelper.getDashboard(context);

        if(dashboardStr == null || packageId < 0) {
            return;
        }

        Dashborad dashboard = new Dashborad();
        // The result is read afterwards from dashboard.packagesArr, so this call is expected to
        // fill the object passed in.
        DashboardHelper.parseDashboardV2(PackageNotActiveDetailActivity.this, dashboardStr, dashboard);

        // Search for package
        for(IziPackage iziPackage : dashboard.packagesArr) {
            if(packageId == iziPackage.getId()) {
                packageDetail = iziPackage;
                break;
            }
        }

        if(packageDetail == null) {
            return;
        }

        // The title is rendered as HTML, so markup in getHtmlName formats the text. Any exception
        // is logged through Common.exception before the title is set again the same way.
        try {
            if(packageDetail.isTariff()) {
                String title = packageDetail.getHtmlName();
                tvTitle.setText(Html.fromHtml(title));
            } else {
                String title = packageDetail.getHtmlName();
                tvTitle.setText(Html.fromHtml(title));
            }
        } catch (Exception e) {
            Common.exception(e);
            tvTitle.setText(Html.fromHtml(packageDetail.getHtmlName()));
        }

        // Description
        tvDescription.setText(packageDetail.getDescription());

        // Data stuff
        if(packageDetail.promotion.isActive()) {

            // A tariff shows its units as one large text. The price circle becomes INVISIBLE,
            // keeping its space, and the helper view is given a fixed height instead.
            if(packageDetail.isTariff()) {
                llPackageDataWrapper.setVisibility(View.GONE);
                tvDataTariff.setVisibility(View.VISIBLE);
                tvParams.setVisibility(View.GONE);
                llRedCircle.setVisibility(View.INVISIBLE);

                // The 44 dp height goes through Common.convertDpToPixel, and the int cast drops
                // any fraction, so for example 96.8 becomes 96 pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) Common.convertDpToPixel(44, PackageNotActiveDetailActivity.this));
                viewRedCircleHelper.setLayoutParams(params);

                tvDataTariff.setText(packageDetail.getTotalUnits());
            } else {
                // Type 1 shows the units wrapper, with the promotion's units info next to the
                // struck-out total and a units-type label. Type 2 shows the total as a single
                // text, as tariffs do. Any other type changes no visibility, leaving the layout
                // defaults.
                switch (packageDetail.getPackageType()) {
                    case 1:
                        llPackageDataWrapper.setVisibility(View.VISIBLE);
                        tvDataTariff.setVisibility(View.GONE);
                        // tvUnits gets the promotional units info, while the struck-out tvUnitsTop
                        // keeps the regular total for comparison.
                        tvUnits.setText(packageDetail.promotion.getUnitsInfo());
                        tvUnitsTop.setText(packageDetail.getTotalUnits());
                        tvParams.setVisibility(View.VISIBLE);
                        tvParams.setText(packageDetail.getUnitsType());
                        break;
                    case 2:
                        llPackageDataWrapper.setVisibility(View.GONE);
                        tvDataTariff.setVisibility(View.VISIBLE);
                        tvParams.setVisibility(View.GONE);
                        tvParams.setText(packageDetail.getUnitsType());
                        tvDataTariff.setVisibility(View.VISIBLE);
                        tvDataTariff.setText(packageDetail.getTotalUnits());
                        break;
                }

                // This is checked separately from promotion.isActive. With a price promotion, the
                // circle shows the regular price struck out on top and the promotional price in
                // the middle.
                if(packageDetail.isPricePromotion()){
                    llRedCircle.setVisibility(View.VISIBLE);

                    // String.format uses the default locale, so a price of 9.5 gives "9.50 €" or
                    // "9,50 €" depending on the device. The replace calls below make the separator
                    // follow the app language instead.
                    String resultA = String.format("%.2f %s", packageDetail.getPrice(), "€");
                    String resultB = String.format("%.2f %s", packageDetail.promotion.getPrice(), "€");

                    // Slovene and Croatian use a decimal comma
                    if(User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR) {
                        resultA = resultA.replace(".", ",");
                        resultB = resultB.replace(".", ",");
                    } else {
                        // For any other language, commas become points, so "9,50 €" becomes "9.50
                        // €". %.2f uses no grouping separators, so only the decimal separator is
                        // affected.
                        resultA = resultA.replace(",", ".");
                        resultB = resultB.replace(",", ".");
                    }

                    tvCircleTop.setText(resultA);
                    tvCircleMiddle.setText(resultB);
                    tvCircleBottom.setText(packageDetail.getRecurrence());
                } else {
                    // Without a price promotion, the circle is still shown. Its struck-out top
                    // line is removed with GONE, and only the regular price goes into the middle.
                    llRedCircle.setVisibility(View.VISIBLE);
                    tvCircleTop.setVisibility(View.GONE);
                    String resultA = String.format("%.2f %s", packageDetail.getPrice(), "€");

                    if(User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR) {
                        resultA = resultA.replace(".", ",");
                    } else {
                        resultA = resultA.replace(",", ".");
                    }

                    tvCircleMiddle.setText(resultA);
                    tvCircleBottom.setText(packageDetail.getRecurrence());
                }
            }

        } else {
            // The promotion is not active here. Tariffs are handled as in the active branch, but
            // the circle is hidden before tvParams instead of after.
            if(packageDetail.isTariff()) {
                llPackageDataWrapper.setVisibility(View.GONE);
                tvDataTariff.setVisibility(View.VISIBLE);
                llRedCircle.setVisibility(View.INVISIBLE);
                tvParams.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) Common.convertDpToPixel(44, PackageNotActiveDetailActivity.this));
                viewRedCircleHelper.setLayoutParams(params);

                tvDataTariff.setText(packageDetail.getTotalUnits());
            } else {
                switch (packageDetail.getPackageType()) {
                    case 1:
                        // With no active promotion, tvUnits shows the regular total. The
                        // struck-out tvUnitsTop is made INVISIBLE rather than GONE, so the wrapper
                        // keeps its size.
                        tvUnits.setText(packageDetail.getTotalUnits());
                        tvUnitsTop.setVisibility(View.INVISIBLE);
                        llPackageDataWrapper.setVisibility(View.VISIBLE);
                        tvDataTariff.setVisibility(View.GONE);
                        tvParams.setVisibility(View.VISIBLE);
                        tvParams.setText(packageDetail.getUnitsType());
                        break;
                    case 2:
                        llPackageDataWrapper.setVisibility(View.GONE);
                        tvDataTariff.setVisibility(View.VISIBLE);
                        tvParams.setVisibility(View.GONE);
                        tvDataTariff.setText(packageDetail.getTotalUnits());
                        break;
                }

                // The price promotion can still apply when the promotion itself is inactive, and
                // it is formatted the same way as in the active branch.
                if(packageDetail.isPricePromotion()){
                    llRedCircle.setVisibility(View.VISIBLE);

                    String resultA = String.format("%.2f %s", packageDetail.getPrice(), "€");
                    String resultB = String.format("%.2f %s", packageDetail.promotion.getPrice(), "€");

                    if(User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR) {
                        resultA = resultA.replace(".", ",");
                        resultB = resultB.replace(".", ",");
                    } else {
                        resultA = resultA.replace(",", ".");
                        resultB = resultB.replace(",", ".");
                    }

                    tvCircleTop.setText(resultA);
                    tvCircleMiddle.setText(resultB);
                    tvCircleBottom.setText(packageDetail.getRecurrence());
                } else {
                    llRedCircle.setVisibility(View.VISIBLE);
                    tvCircleTop.setVisibility(View.GONE);

                    // For example, a price of 12 becomes "12.00 €" and then "12,00 €" for Slovene
                    // or Croatian.
                    String result = String.format("%.2f %s", packageDetail.getPrice(), "€");

                    if(User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR) {
                        result = result.replace(".", ",");
                    } else {
                        result = result.replace(",", ".");
                    }

                    tvCircleMiddle.setText(result);
                    tvCircleBottom.setText(packageDetail.getRecurrence());
                }
            }
        }

        // Promotion list
        promotionArr.clear();
        for (Attributes att : packageDetail.promotion.attributesArr) {
            promotionArr.add(att);
            // Logs the max value of each promotion attribute, which is also the text shown in its
            // row.
            Common.log("att:" + att.getMaxValue());
        }

        // The plus icon appears only when there is at least one promotion row.
        if(promotionArr.isEmpty()) {
            imgPlus.setVisibility(View.GONE);
        } else {
            imgPlus.setVisibility(View.VISIBLE);
        }
        // Must follow the list changes so the adapter redraws from the refilled promotionArr.
        promotionAdapter.notifyDataSetChanged();

        // Fix listview height
        Common.setListViewHeightBasedOnChildren(listViewPromotion);

        // Package included list
        packageIncludedArr.clear();
        for (Attributes att : packageDetail.attributesArr) {
            packageIncludedArr.add(att);
        }

        // Rows are added to a plain LinearLayout instead of a ListView
        LinearLayout llFakeListView = (LinearLayout) findViewById(R.id.llFakeListView);
        // Clearing old rows first stops them from doubling if fillData runs again.
        if(llFakeListView.getChildCount() > 0) {
            llFakeListView.removeAllViews();
        }
        for (int i = 0; i < packageIncludedArr.size(); i++) {
            // With a null root, layout attributes on the row's root are ignored, and the
            // LinearLayout gives the row its default params in addView.
            View lView = getLayoutInflater().inflate(R.layout.row_package_included, null);
            ImageView imgPackageIncluded = (ImageView) lView.findViewById(R.id.imgPackageIncluded);
            TextView tvPackageIncluded = (TextView) lView.findViewById(R.id.tvPackageIncluded);
            tvPackageIncluded.setTypeface(fontHelper.getRegular());

            Attributes attributes = packageIncludedArr.get(i);
            // The icon is found as a mipmap whose name is the attribute name. getIdentifier
            // returns 0 when no such resource exists, and setImageResource(0) then shows no image.
            imgPackageIncluded.setImageResource(getResources().getIdentifier(attributes.getName(), "mipmap", getPackageName()));
            // The max value is rendered as HTML, so markup in the attribute text formats the row.
            tvPackageIncluded.setText(Html.fromHtml(attributes.getMaxValue()));

            llFakeListView.addView(lView);
        }
    }

    /**
     * Handles the back, hamburger and menu-close views, which onCreate registers with this
     * activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBack:
                finish();
                break;
            case R.id.viewHamburger:
                // The menu starts one window width to the right, fully off screen, and slides to
                // its layout position in 650 ms.
                screenWidth = PackageNotActiveDetailActivity.this.getWindow().getDecorView().getWidth();
                TranslateAnimation animSlideIn = new TranslateAnimation(screenWidth, 0, 0, 0);
                animSlideIn.setDuration(650);
                animSlideIn.setFillAfter(false);
                // Made visible before the animation starts so the slide is drawn. With fill-after
                // false, the menu then stays at its layout position.
                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(animSlideIn);
                break;
            case R.id.viewMenuX:
                screenWidth = PackageNotActiveDetailActivity.this.getWindow().getDecorView().getWidth();
                // Slides from its layout position one window width to the right. The menu stays
                // visible until the animation ends.
                TranslateAnimation animSlideOut = new TranslateAnimation(0, screenWidth, 0, 0);
                animSlideOut.setDuration(650);
                animSlideOut.setFillAfter(false);
                animSlideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Common.log("animationEnded :)");
                        // Hiding only at the end is needed because, with fill-after false, the
                        // menu would otherwise jump back into view once the slide finishes.
                        loMenu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                loMenu.startAnimation(animSlideOut);
                break;
        }
    }

    /**
     * Not registered anywhere in this class. Its public signature taking a View is the form the
     * android:onClick layout attribute calls.
     */
    public void didPressBtnMenu(View view) {
        // Stays null for the items handled inline (sales points, language, logout), so only the
        // plain navigation cases reach startActivity at the end.
        Intent intent = null;

        switch (view.getId()) {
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
            case R.id.tvProdajnaMesta:
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle bundle = new Bundle();
                bundle.putString("Prodajna_mesta", "Prodajna_mesta");
                mFirebaseAnalytics.logEvent("Prodajna_mesta", bundle);
                // Logs an analytics event, then opens in the browser the URL text that
                // languageHelper gives for the current language.
                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;
            case R.id.tvLanguage:
                // The language changes only when Common.isOnline reports a connection. Otherwise a
                // no-connection toast is shown and nothing is saved.
                if(Common.isOnline(this)){
                    FirebaseAnalytics mFirebaseAnalytics2 = FirebaseAnalytics.getInstance(this);
                    Bundle bundle2 = new Bundle();
                    // This item moves SI to EN. EN, HR and AL all move to SI. The event records
                    // the code of the new language.
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            bundle2.putString("Jezik", "EN");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            bundle2.putString("Jezik", "SI");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            bundle2.putString("Jezik", "SI");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            bundle2.putString("Jezik", "SI");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        // For an unknown language nothing is saved, but the refresh flag is still
                        // set and the dashboard is reopened.
                        default:
                            break;
                    }

                    // Setting the flag before redirecting makes screens that check it in onStart
                    // close, while a new dashboard is started in the same language.
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                }else {
                    Common.toastRelese(PackageNotActiveDetailActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            case R.id.tvLanguage2:
                if(Common.isOnline(this)){
                    FirebaseAnalytics mFirebaseAnalytics2 = FirebaseAnalytics.getInstance(this);
                    Bundle bundle2 = new Bundle();
                    // This item moves SI and EN to HR, and HR and AL to EN.
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle2.putString("Jezik", "HR");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle2.putString("Jezik", "HR");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            bundle2.putString("Jezik", "EN");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            bundle2.putString("Jezik", "EN");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        default:
                            break;
                    }

                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                }else {
                    Common.toastRelese(PackageNotActiveDetailActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }

                break;
            case R.id.tvLanguage3:
                if(Common.isOnline(this)){
                    FirebaseAnalytics mFirebaseAnalytics2 = FirebaseAnalytics.getInstance(this);
                    Bundle bundle2 = new Bundle();
                    // This item moves SI, EN and HR to AL, and AL to HR.
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle2.putString("Jezik", "AL");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle2.putString("Jezik", "AL");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle2.putString("Jezik", "AL");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle2.putString("Jezik", "HR");
                            mFirebaseAnalytics2.logEvent("Jezik", bundle2);
                            break;
                        default:
                            break;
                    }

                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                }else {
                    Common.toastRelese(PackageNotActiveDetailActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }

                break;
            case R.id.llOdjava:
                // Logs the logout event, logs the user out through User.logoutUser, then opens
                // login. CLEAR_TOP removes any activities above an existing LoginActivity in the
                // task.
                FirebaseAnalytics mFirebaseAnalytics2 = FirebaseAnalytics.getInstance(this);
                Bundle bundle3 = new Bundle();
                bundle3.putString("Odjava", "Odjava");
                mFirebaseAnalytics2.logEvent("Odjava", bundle3);
                User.logoutUser(PackageNotActiveDetailActivity.this);
                Intent intent2 = new Intent(context, LoginActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
                break;
            case R.id.tvDodatneNastavitve:
                intent = new Intent(this, SettingsPinPukActivity.class);
                break;
        }

        if(intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Looks up the menu labels inside loMenu again and sets their texts from languageHelper, so it
     * needs both fields set first.
     */
    public void setMenuText() {
        TextView tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = (TextView) loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = (TextView) loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLogout = (TextView) loMenu.findViewById(R.id.tvLogout);

        tvPretekliNakupi.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLI_NAKUPI));
        tvPreteklePolnitve.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLE_POLNITVE));
        tvPogojiUporabe.setText(languageHelper.getText(LanguageHelper.MENU_POGOJI_UPORABE));
        tvPogostaVprasanja.setText(languageHelper.getText(LanguageHelper.MENU_POGOSTA_VPRASANJA));
        tvProdajnaMesta.setText(languageHelper.getText(LanguageHelper.MENU_PRODAJNA_MESTA));
        tvLanguage.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN));
        tvLanguage2.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN_HR));
        tvLogout.setText(languageHelper.getText(LanguageHelper.MENU_ODJAVA));
    }

    private void redirectToDashboard(){
        Intent intent = new Intent(PackageNotActiveDetailActivity.this, DashboardActivity.class);
        // NO_ANIMATION suppresses the dashboard's opening transition. overridePendingTransition(0,
        // 0) right after finish suppresses this screen's closing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Inflates a new row on each call without reusing convertView. It reads promotionArr, the same
     * list given to super, so the row count and positions match.
     */
    class PromotionAdapter extends ArrayAdapter<Attributes> {

        public PromotionAdapter(@NonNull Context context, int resource, @NonNull List<Attributes> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // context is the outer activity's field, so the inflater comes from this activity.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View lView = layoutInflater.inflate(R.layout.row_promotion, parent, false);

            TextView tvPlus = (TextView) lView.findViewById(R.id.tvPlus);
            tvPlus.setTypeface(fontHelper.getRegular());
            // Shows only the attribute's max value, as plain text.
            tvPlus.setText(promotionArr.get(position).getMaxValue());

            return lView;
        }
    }

    /**
     * Builds the same row as the loop in fillData from packageIncludedArr, but sets its text
     * without HTML rendering.
     */
    class PackageIncludedAdapter extends ArrayAdapter<Attributes> {

        public PackageIncludedAdapter(@NonNull Context context, int resource, @NonNull List<Attributes> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View lView = layoutInflater.inflate(R.layout.row_package_included, parent, false);

            ImageView imgPackageIncluded = (ImageView) lView.findViewById(R.id.imgPackageIncluded);
            TextView tvPackageIncluded = (TextView) lView.findViewById(R.id.tvPackageIncluded);
            tvPackageIncluded.setTypeface(fontHelper.getRegular());

            Attributes attributes = packageIncludedArr.get(position);
            // As in fillData, the icon is a mipmap named after the attribute. A missing name gives
            // resource id 0 and no image.
            imgPackageIncluded.setImageResource(getResources().getIdentifier(attributes.getName(), "mipmap", getPackageName()));
            tvPackageIncluded.setText(attributes.getMaxValue());

            return lView;
        }
    }
}
