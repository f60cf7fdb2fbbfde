/*
 * Shows the details of one package, chosen by the "packageId" extra of the launching intent, and
 * reads the package from the dashboard data cached by DashboardHelper rather than from the intent.
 * onCreate binds views and sets fonts, localized labels and listeners, then fillData finds the
 * package and fills the title, descriptions, notes, properties, price circle and both attribute
 * lists. packageDetail stays null when no package matches, and the activate click and the
 * analytics call both check for that. A side menu slides in and out through onClick, and its
 * entries are handled in didPressBtnMenu, which covers navigation, language switching and logout.
 * A language change sets Navigation.REFRESH_DASHBOARD and restarts the dashboard, and onStart
 * finishes this screen when that flag is set or the user is no longer logged in.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import si.solnolix.Activity.adapter.ItemDecoration;
import si.solnolix.Activity.adapter.NotesAdapter;
import si.solnolix.Activity.adapter.PropertiesAdapter;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Model.Attributes;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.IziPackage;
import si.solnolix.Model.Properties;
import si.solnolix.Model.User;
import si.solnolix.R;

/**
 * Handles its own clicks for the back, hamburger and menu-close views, which onCreate registers
 * with this as the listener.
 */
public class PackageNotActiveDetailV2Activity extends AppCompatActivity implements View.OnClickListener {

    private FontHelper fontHelper;
    private Context context;
    /**
     * Read from the intent in onCreate; a negative value makes fillData return before any lookup.
     */
    private int packageId;
    /**
     * Null until fillData finds a dashboard package whose id equals packageId; stays null if none
     * matches.
     */
    private IziPackage packageDetail;
    private TextView tvTitleSecond, tvActivate, tvCircleBottom, tvCircleTop, tvCircleMiddle, tvRegister, tvTitle, tvDescription, tvAltDescription;
    private View loMenu, viewRedCircleHelper;
    /**
     * Recomputed from the decor view width on each menu open or close and used as the horizontal
     * offset of the slide animation.
     */
    private float screenWidth;
    private ListView listViewPromotion, listViewPackageIncluded;
    private ImageView imgPlus, ivRegister;
    /**
     * promotionArr is the same list object given to promotionAdapter, so fillData refills it in
     * place instead of replacing it; packageIncludedArr feeds the rows built by hand in fillData.
     */
    private List<Attributes> promotionArr, packageIncludedArr;
    /**
     * Starts as an empty list and is replaced by the promotion's property list only when that list
     * is non-empty; it is passed to PropertiesAdapter as its second list.
     */
    private List<Properties> propertiesPromArr;
    private PromotionAdapter promotionAdapter;
    private PackageIncludedAdapter packageIncludedAdapter;
    LanguageHelper languageHelper;
    private LinearLayout llRedCircle, llPackageDataWrapper;
    private PropertiesAdapter propertiesAdapter;
    private NotesAdapter notesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById call below, or they would all
        // return null.
        setContentView(R.layout.activity_package_not_active_v2);
        languageHelper = new LanguageHelper(this);

        View loHeader = findViewById(R.id.loHeader);
        loMenu = findViewById(R.id.loMenu);
        // Menu entries are looked up inside loMenu and header buttons inside loHeader, so ids are
        // resolved within those sub-trees.
        TextView tvUserPhoneNumber = (TextView) loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = (TextView) loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = (TextView) loMenu.findViewById(R.id.tvLanguage2);
        // tvRegister is looked up again in setMenuText, which assigns the same view.
        tvRegister = (TextView) loMenu.findViewById(R.id.tvReg);
        ivRegister = (ImageView) loMenu.findViewById(R.id.ivReg);
        TextView tvLogout = (TextView) loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);
        View viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        View viewBack = loHeader.findViewById(R.id.viewBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvAltDescription = (TextView) findViewById(R.id.tvAltDescription);
        llPackageDataWrapper = (LinearLayout) findViewById(R.id.llPackageDataWrapper);
        tvTitleSecond = (TextView) findViewById(R.id.tvTitleSecond);
        tvActivate = (TextView) findViewById(R.id.tvActivate);
        llRedCircle = (LinearLayout) findViewById(R.id.llRedCircle);
        tvCircleTop = (TextView) findViewById(R.id.tvCircleTop);
        tvCircleMiddle = (TextView) findViewById(R.id.tvCircleMiddle);
        tvCircleBottom = (TextView) findViewById(R.id.tvCircleBottom);
        viewRedCircleHelper = findViewById(R.id.viewRedCircleHelper);
        imgPlus=(ImageView)findViewById(R.id.imgPlus);
        listViewPromotion = (ListView) findViewById(R.id.listViewPromotion);
        listViewPackageIncluded = (ListView) findViewById(R.id.listViewPackageIncluded);

        // Kept as a field because the anonymous listeners and inner adapters below use it for
        // resources and inflation.
        context = this;
        fontHelper = new FontHelper(this);

        RelativeLayout rlActivate = (RelativeLayout) findViewById(R.id.rlActivate);
        rlActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no matching package there is nothing to activate, so the tap is ignored.
                if(packageDetail == null) {
                    return;
                }
                Intent intent = new Intent(context, PackageActivationSuccessActivity.class);
                // Sends the found package's own id; when a match exists this equals packageId.
                intent.putExtra("packageId", packageDetail.getId());
                startActivity(intent);
            }
        });

        // Adds strike-through to the top circle text, which holds the regular price when a
        // promotional price is shown below it.
        tvCircleTop.setPaintFlags(tvCircleTop.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

         viewBack.setOnClickListener(this);
      viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);

        // Gives press feedback by switching the activate label to red_bg on touch-down and back to
        // white on release or cancel; returning false leaves the event unconsumed, so the click
        // listener above still fires.
        rlActivate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        tvActivate.setTextColor(context.getResources().getColor(R.color.red_bg));
                        break;
                    }
                    // No break here: ACTION_UP falls through into the ACTION_CANCEL branch so both
                    // restore the same color.
                    case MotionEvent.ACTION_UP:
                        // Set the color back to default.
                    case MotionEvent.ACTION_CANCEL:{
                        tvActivate.setTextColor(context.getResources().getColor(R.color.white));
                        break;
                    }
                }
                return false;
            }
        });

        tvDescription.setTypeface(fontHelper.getRegular());
        tvAltDescription.setTypeface(fontHelper.getRegular());
        tvTitle.setTypeface(fontHelper.getRegular());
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
        tvRegister.setTypeface(fontHelper.getExtraBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());

        // Static labels come from LanguageHelper, so they follow the language saved for the user.
        tvTitleSecond.setText(languageHelper.getText(LanguageHelper.VKLJUCENO_V_PAKET));
        tvActivate.setText(languageHelper.getText(LanguageHelper.VKLJUCI_PAKET));

        // Needs loMenu, which is assigned above.
        setMenuText();

        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, hence the two flag changes that follow.
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_green));

        tvUserPhoneNumber.setText(Common.phoneNumberPretty(User.getPhoneNumber(this)));

        // Bundle.getInt returns 0 when the "packageId" key is absent.
        Bundle extras = getIntent().getExtras();
        packageId = extras.getInt("packageId");

        // The adapter is attached before fillData runs, so the notifyDataSetChanged call there
        // refreshes a list that is already shown.
        promotionArr = new ArrayList<>();
        promotionAdapter = new PromotionAdapter(this, R.layout.row_promotion, promotionArr);
        listViewPromotion.setAdapter(promotionAdapter);

        // Both lists must exist before fillData, which clears packageIncludedArr and may replace
        // propertiesPromArr.
        packageIncludedArr = new ArrayList<Attributes>();
        propertiesPromArr = new ArrayList<Properties>();

        fillData();

        // The analytics event is sent only when fillData found the package, and carries its name
        // as the parameter value.
        if (packageDetail != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("Package_Description_screen", packageDetail.getName());
            mFirebaseAnalytics.logEvent("Package_Description_screen", bundle);
        }

    }

    @Override
    protected void onStart() {
        // Runs on first start and on every return to this screen, after onCreate.
        super.onStart();

        // A session that ended while this screen was in the background closes it at once.
        if(!User.isUserLoggedIn(this)){
            finish();
            return;
        }

        // Coming back with the side menu open would leave it covering the content, so it is hidden
        // without animation.
        if(loMenu.getVisibility() == View.VISIBLE)
            loMenu.setVisibility(View.GONE);

        // The flag is set by a language change; finishing drops this screen, whose texts were
        // built for the old language. The flag is not reset here.
        if (Navigation.REFRESH_DASHBOARD)
            finish();
    }

    /**
     * Fills every data-driven view from the cached dashboard; if nothing is cached, the id is
     * negative or no package matches, it returns early and the views keep their layout defaults.
     */
    private void fillData() {
        String strDashBoard = null;
        strDashBoard = DashboardHelper.getDashboard(context);
        if (strDashBoard == null || packageId < 0) {
            return;
        }
        Dashborad dashboard = new Dashborad();
        // Parses the cached string into a fresh Dashborad each time, so the view reflects the last
        // saved dashboard, not a live request.
        DashboardHelper.parseDashboardV2(this, strDashBoard, dashboard);
        // Linear search by id; the first package with a matching id wins.
        for (IziPackage izi : dashboard.packagesArr) {
            if (packageId == izi.getId()) {
                packageDetail = izi;
                break;
            }
        }

        if(packageDetail == null){
            return;
        }

        try {
            // The name is HTML markup and is rendered with Html.fromHtml rather than shown as raw
            // tags.
            String text = packageDetail.getHtmlName();
            tvTitle.setText(Html.fromHtml(text));

        } catch (Exception e) {
            Common.exception(e);
            tvTitle.setText(Html.fromHtml(packageDetail.getHtmlName()));
        }

        // Only null hides the description; an empty string keeps the view visible but blank.
        if (packageDetail.getDescription() != null){
            tvDescription.setText(packageDetail.getDescription());
        }
        else{
            tvDescription.setVisibility(View.GONE);
        }

        if (packageDetail.getAltDescription() != null){
            tvAltDescription.setText(packageDetail.getAltDescription());
        }
        else{
            tvAltDescription.setVisibility(View.GONE);
        }

        // With at least one note, a RecyclerView shows them; with none, the two row separators
        // around that section are hidden instead.
        if(packageDetail.notes.length > 0 ){
            List notesArr = new ArrayList<>();

            // Arrays.asList gives a fixed-size list backed by the notes array, replacing the empty
            // ArrayList made on the line above.
            notesArr = Arrays.asList(packageDetail.notes);

            notesAdapter = new NotesAdapter(context, notesArr);
            RecyclerView rvNotes = (RecyclerView) findViewById(R.id.lv_notice);

            rvNotes.setVisibility(View.VISIBLE);

            // Vertical scrolling is turned off so the notes list does not scroll on its own; the
            // same is done for properties below.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context)
            {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rvNotes.setLayoutManager(layoutManager);
            rvNotes.setAdapter(notesAdapter);
        }
        else {
            View viewRowSeparator = findViewById(R.id.viewRowSeparator);
            View viewRowSeparator2 = findViewById(R.id.viewRowSeparator2);
            viewRowSeparator.setVisibility(View.GONE);
            viewRowSeparator2.setVisibility(View.GONE);
        }


        // The properties list appears only when the package has properties; the promotion's
        // properties are used only when non-empty, otherwise the adapter gets the empty list from
        // onCreate.
        if(packageDetail.propertiesArr.size() > 0){

            if (packageDetail.promotion.propertiesArr.size() > 0){
                propertiesPromArr = packageDetail.promotion.propertiesArr;
            }
            propertiesAdapter = new PropertiesAdapter(context, packageDetail.propertiesArr, propertiesPromArr);
            RecyclerView rvProperties = (RecyclerView)findViewById(R.id.rv_properties);
            rvProperties.setVisibility(View.VISIBLE);

            rvProperties.addItemDecoration(new ItemDecoration(8));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context)
            {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rvProperties.setLayoutManager(layoutManager);
            rvProperties.setAdapter(propertiesAdapter);
        }

        // The promotional recurrence text is preferred and the regular one is used only when it is
        // null.
        if (packageDetail.getRecurrencePromotion() != null){
            tvCircleBottom.setText(packageDetail.getRecurrencePromotion());
        }
        else{
            tvCircleBottom.setText(packageDetail.getRecurrence());
        }

        // Whole prices drop the decimals, since price % 1 == 0; SI, HR and AL put the amount
        // before the currency with a comma, the others put the currency first with a dot. Example
        // for SI with price 9.5 and promotion 7.0: "%.2f %s" gives "9.50 " plus currency, changed
        // to "9,50 ", and "%d %s" gives "7 " plus currency. Both amounts use the package's
        // currency.
        if (packageDetail.isPricePromotion()) {
            llRedCircle.setVisibility(View.VISIBLE);
            if(User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR || User.getLanguage(context) == Common.LANGUAGE_AL){
                // String.format uses the default locale, so the decimal mark may already be a
                // comma; the replace below gives the same result either way.
                String price = packageDetail.getPrice() % 1 == 0 ? String.format("%d %s", (int) packageDetail.getPrice(), packageDetail.getCurrency()) :
                        String.format("%.2f %s", packageDetail.getPrice(), packageDetail.getCurrency());

                String pricePromotion = packageDetail.promotion.getPrice() % 1 == 0 ? String.format("%d %s", (int) packageDetail.promotion.getPrice(), packageDetail.getCurrency()) :
                        String.format("%.2f %s", packageDetail.promotion.getPrice(), packageDetail.getCurrency());

                String price2 = price.replace(".", ",");
                String pricePromotion2 = pricePromotion.replace(".", ",");

                tvCircleTop.setText(price2);
                tvCircleMiddle.setText(pricePromotion2);
            }else{
                // Here the regular price has no space after the currency ("%s%d") while the
                // promotional price has one ("%s %d"); commas are turned into dots.
                String price = packageDetail.getPrice() % 1 == 0 ? String.format("%s%d", packageDetail.getCurrency(), (int) packageDetail.getPrice()) :
                        String.format("%s%.2f", packageDetail.getCurrency(), packageDetail.getPrice());

                String pricePromotion = packageDetail.promotion.getPrice() % 1 == 0 ? String.format("%s %d", packageDetail.getCurrency(), (int) packageDetail.promotion.getPrice()) :
                        String.format("%s %.2f", packageDetail.getCurrency(), packageDetail.promotion.getPrice());

                String price2 = price.replace(",", ".");
                String pricePromotion2 = pricePromotion.replace(",", ".");

                tvCircleTop.setText(price2);
                tvCircleMiddle.setText(pricePromotion2);
            }
        }
        else {
            // Without a promotion the circle still shows, but the struck-through top line is
            // hidden and the middle line carries the regular price.
            llRedCircle.setVisibility(View.VISIBLE);
            tvCircleTop.setVisibility(View.GONE);
            String price;
            if(User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR || User.getLanguage(context) == Common.LANGUAGE_AL){
                 price = packageDetail.getPrice() % 1 == 0 ? String.format("%d %s", (int) packageDetail.getPrice(), packageDetail.getCurrency()) :
                        String.format("%.2f %s", packageDetail.getPrice(), packageDetail.getCurrency());
                String price2 = price.replace(".", ",");
                tvCircleMiddle.setText(price2);
            }else {
                 price = packageDetail.getPrice() % 1 == 0 ? String.format("%s%d", packageDetail.getCurrency(), (int) packageDetail.getPrice()) :
                        String.format("%s%.2f", packageDetail.getCurrency(), packageDetail.getPrice());
                String price2 = price.replace(",", ".");
                tvCircleMiddle.setText(price2);
            }

        }

        // This runs after the price code, so for packages of type "tariff" it overrides the
        // visibility set there and hides the whole circle with its helper view.
        if (packageDetail.type.getId().equals("tariff")) {
            llRedCircle.setVisibility(View.GONE);
            viewRedCircleHelper.setVisibility(View.GONE);
        }

        // The register label and icon in the menu are shown only while the dashboard reports the
        // user as not registered.
        if(!dashboard.isRegistered()){
            tvRegister.setVisibility(View.VISIBLE);
            ivRegister.setVisibility(View.VISIBLE);
        }
        else{
            tvRegister.setVisibility(View.GONE);
            ivRegister.setVisibility(View.GONE);
        }

        // Refilled in place so promotionAdapter, which holds this same list, sees the new contents
        // once notified.
        promotionArr.clear();
        for (Attributes att : packageDetail.promotion.attributesArr) {
            promotionArr.add(att);
            Common.log("att:" + att.getMaxValue());
        }

        // The plus image appears only when there is at least one promotional attribute to follow
        // it.
        if(promotionArr.isEmpty())imgPlus.setVisibility(View.GONE);
        else imgPlus.setVisibility(View.VISIBLE);

        promotionAdapter.notifyDataSetChanged();
        // Runs after the adapter is notified, so it works with the refreshed rows.
        Common.setListViewHeightBasedOnChildren(listViewPromotion);

        packageIncludedArr.clear();

        for (Attributes att : packageDetail.attributesArr) {

            packageIncludedArr.add(att);
        }

        // The included attributes are shown as rows inflated by hand into this layout; old rows
        // are removed first so a repeat call does not add duplicates.
        LinearLayout llFakeListView = (LinearLayout) findViewById(R.id.llFakeListView);
        if(llFakeListView.getChildCount() > 0){
            llFakeListView.removeAllViews();
        }

        for (int i = 0; i < packageIncludedArr.size(); i++) {

            View row = getLayoutInflater().inflate(R.layout.row_package_included, null);
            ImageView imgPackageIncluded = (ImageView) row.findViewById(R.id.imgPackageIncluded);
            TextView tvPackageIncluded = (TextView) row.findViewById(R.id.tvPackageIncluded);
            tvPackageIncluded.setTypeface(fontHelper.getRegular());
            Attributes att = packageIncludedArr.get(i);
            // The icon is found by the attribute's name among mipmap resources; getIdentifier
            // returns 0 when no resource has that name.
            int resId = getResources().getIdentifier(att.getName(), "mipmap", getPackageName());
            imgPackageIncluded.setImageResource(resId);

            // The max value is rendered as HTML here, unlike in the two adapters, which set it as
            // plain text.
            tvPackageIncluded.setText(Html.fromHtml(att.getMaxValue()));

            llFakeListView.addView(row);

        }

    }

    @Override
    public void onClick(View view) {
        // Back closes the screen; the hamburger slides the menu in from the right edge, and the
        // close button slides it out again.
        switch (view.getId()) {
            case R.id.viewBack: {
                finish();
                break;
            }


            case R.id.viewHamburger:{
                // Uses the decor view width so the menu starts just off the right edge of the
                // screen.
                screenWidth = getWindow().getDecorView().getWidth();
                TranslateAnimation transAnimation = new TranslateAnimation(
                        screenWidth, 0, 0, 0);
                // Moves from x = screenWidth to 0 over 650 ms; the menu is made visible before the
                // animation starts so the motion can be seen.
                transAnimation.setDuration(650);
                transAnimation.setFillAfter(false);
                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(transAnimation);

                break;
            }

            case R.id.viewMenuX:{
                screenWidth = getWindow().getDecorView().getWidth();
                // Slides from 0 to screenWidth over 650 ms. With setFillAfter(false) the view
                // returns to its layout position when the animation ends, so it is hidden only in
                // onAnimationEnd, which keeps it on screen until the slide finishes.
                TranslateAnimation tranAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
                tranAnimation.setDuration(650);
                tranAnimation.setFillAfter(false);

                tranAnimation.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {}

                    public void onAnimationRepeat(Animation animation) {}

                    public void onAnimationEnd(Animation animation) {
                        Common.log("animationEnded :)");
                        loMenu.setVisibility(View.GONE);
                    }
                });

                loMenu.startAnimation(tranAnimation);
                break;
            }
        }
    }

    /**
     * Menu entries are told apart by view id. Entries that open another screen only set intent,
     * which is started once at the end; the others act directly and leave intent null.
     */
    public void didPressBtnMenu(View view)
    {
        Intent intent = null;
        switch (view.getId())
        {
            case R.id.registerll: {

                // The fixed link is parsed and turned back into a string for Common.openBrowser;
                // no intent is started for this entry.
                Uri link = Uri.parse("https://registration.operator.example/");
                intent = null;
                Common.openBrowser(this, String.valueOf(link));

                break;
            }
            case R.id.tvPretekliNakupi: {
                intent = new Intent(this, VoucherHistoryActivity.class);
                break;
            }
            case R.id.tvPreteklePolnitve: {
                intent = new Intent(this, BalanceHistoryActivity.class);
                break;
            }
            case R.id.tvPogojiUporabe:
                intent = new Intent(this, ConditionsOfUseActivity.class);
                break;
            case R.id.tvPogostaVprasanja:
                intent = new Intent(this, FaqActivity.class);
                break;
            // Logs the analytics event before opening the localized URL in the browser.
            case R.id.tvProdajnaMesta: {
                //Prodajna mesta
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

                Bundle bundle = new Bundle();
                bundle.putString("Prodajna_mesta", "Prodajna_mesta");
                mFirebaseAnalytics.logEvent("Prodajna_mesta", bundle);

                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;
            }
            case R.id.tvDodatneNastavitve: {
                intent = new Intent(this, SettingsPinPukActivity.class);
                break;
            }
            // Works only when online, otherwise it shows a toast and does nothing. SI and EN
            // switch to each other, while HR and AL both go to SI; any other saved value is left
            // as it is but the dashboard is still reloaded.
            case R.id.tvLanguage: {
                if (Common.isOnline(this)) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

                    Bundle bundle = new Bundle();
                    switch (User.getLanguage(this))
                    {
                        case Common.LANGUAGE_SI: {
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            bundle.putString("Jezik", "EN");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_EN: {
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            bundle.putString("Jezik", "SI");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_HR: {
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            bundle.putString("Jezik", "SI");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_AL: {
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            bundle.putString("Jezik", "SI");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                    }
                    // Setting the flag before the redirect makes onStart in any screen that checks
                    // it finish that screen when it comes back to the foreground.
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                }
                else{
                    Common.toastRelese(PackageNotActiveDetailV2Activity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }

                break;
            }
            // EN and SI switch to HR, and HR and AL switch to EN, then the dashboard is reloaded
            // the same way as above.
            case R.id.tvLanguage2: {
                if (Common.isOnline(this)) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

                    Bundle bundle = new Bundle();
                    switch (User.getLanguage(this))
                    {
                        case Common.LANGUAGE_EN: {
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_SI: {
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_HR: {
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            bundle.putString("Jezik", "EN");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_AL: {
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            bundle.putString("Jezik", "EN");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                    }
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                }
                else{
                    Common.toastRelese(PackageNotActiveDetailV2Activity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }

                break;
            }

            // EN, SI and HR switch to AL, and AL switches to HR; the offline case again only shows
            // a toast.
            case R.id.tvLanguage3: {
                if (Common.isOnline(this)) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

                    Bundle bundle = new Bundle();
                    switch (User.getLanguage(this))
                    {
                        case Common.LANGUAGE_EN: {
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_SI: {
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_HR: {
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            bundle.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                        case Common.LANGUAGE_AL: {
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            bundle.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", bundle);
                            break;
                        }
                    }
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                }
                else{
                    Common.toastRelese(PackageNotActiveDetailV2Activity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }

                break;
            }

            // Logs the event, clears the session through User.logoutUser, opens LoginActivity with
            // FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
            case R.id.llOdjava:{
                //Odjava
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

                Bundle bundle = new Bundle();
                bundle.putString("Odjava", "Odjava");
                mFirebaseAnalytics.logEvent("Odjava", bundle);

                User.logoutUser(this);

                Intent intentDash = new Intent(context, LoginActivity.class);
                intentDash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentDash);
                finish();

                break;
            }

        }
        // Only entries that assigned an intent reach startActivity here.
        if (intent != null)
            startActivity(intent);
    }


    /**
     * Looks up the menu views again and sets their labels from LanguageHelper; tvLanguage3 is
     * labeled only here, as onCreate does not look it up.
     */
    public void setMenuText(){
        TextView tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = (TextView) loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = (TextView) loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLanguage3 =(TextView) loMenu.findViewById(R.id.tvLanguage3);
        tvRegister = (TextView) loMenu.findViewById(R.id.tvReg);
        TextView tvLogout = (TextView) loMenu.findViewById(R.id.tvLogout);

        tvPretekliNakupi.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLI_NAKUPI));
        tvPreteklePolnitve.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLE_POLNITVE));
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
     * Shows each promotional attribute's max value as plain text in a row_promotion row, reading
     * from promotionArr, the same list given to the superclass.
     */
    class PromotionAdapter extends ArrayAdapter<Attributes> {

        public PromotionAdapter(Context context, int resource, List<Attributes> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row;
            row = inflater.inflate(R.layout.row_promotion, parent, false);
            TextView tvPlus = (TextView) row.findViewById(R.id.tvPlus);

            tvPlus.setTypeface(fontHelper.getRegular());

            tvPlus.setText(promotionArr.get(position).getMaxValue());

            return row;
        }
    }


    /**
     * Builds a row_package_included row from packageIncludedArr, with a mipmap icon chosen by the
     * attribute's name and its max value set as plain text.
     */
    class PackageIncludedAdapter extends ArrayAdapter<Attributes> {

        public PackageIncludedAdapter(Context context, int resource, List<Attributes> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row;
            row = inflater.inflate(R.layout.row_package_included, parent, false);


            ImageView imgPackageIncluded = (ImageView) row.findViewById(R.id.imgPackageIncluded);
            TextView tvPackageIncluded = (TextView) row.findViewById(R.id.tvPackageIncluded);
            tvPackageIncluded.setTypeface(fontHelper.getRegular());

            Attributes att = packageIncludedArr.get(position);

            int resId = getResources().getIdentifier(att.getName(), "mipmap", getPackageName());

            imgPackageIncluded.setImageResource(resId);
            tvPackageIncluded.setText(att.getMaxValue());

            return row;
        }
    }

    /**
     * Starts DashboardActivity and finishes this screen; overridePendingTransition(0, 0) right
     * after finish suppresses the transition animation.
     */
    private void redirectToDashboard(){
        Intent intent = new Intent(this,DashboardActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
}
