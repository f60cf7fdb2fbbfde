/*
 * Shows the user's packages and tariffs in a list, along with a slide-in side menu and a bottom
 * toolbar. Each time the screen starts it checks the login state and the shared
 * Navigation.REFRESH_DASHBOARD flag. It then either fetches fresh dashboard data through
 * DashboardTask, which reports back through responseDashboard, or, when offline, goes straight to
 * fillData with the cached dashboard string. fillData parses that cache, puts packages before
 * tariffs and refreshes PackagesAdapter, which reads the same packagesArr list and adds section
 * headers where the kind of entry changes. Menu items open other screens, change the saved
 * language and return to the dashboard, or log the user out.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import si.solnolix.Connection.DashboardTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IDashboard;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.IziPackage;
import si.solnolix.Model.User;
import si.solnolix.R;

public class PackagesActivity extends AppCompatActivity implements View.OnClickListener, IDashboard, IPopup {

    /**
     * Set to this activity in onCreate and used by the adapter, fillData and responseDashboard
     * wherever a Context is needed.
     */
    private Context context;
    private FontHelper fontHelper;
    private LanguageHelper languageHelper;
    private ListView listView;
    private TextView tvTbOne, tvTbTwo, tvTbThree;
    private TextView tvUserPhoneNumber;
    private View viewPopup;
    private View loMenu;
    /**
     * Refreshed from the decor view on every menu click, so it always holds the width at the
     * moment the animation starts.
     */
    private float screenWidth;
    private ProgressBar progressBar;

    /**
     * The adapter is given this exact list object, so fillData changes it in place and must never
     * assign a new list to this field.
     */
    private List<IziPackage> packagesArr;
    private PackagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout being set first, because findViewById
        // returns null before it.
        setContentView(R.layout.activity_packages);

        languageHelper = new LanguageHelper(this);
        View headerLayout = findViewById(R.id.loHeader);
        View viewHamburger = headerLayout.findViewById(R.id.viewHamburger);
        TextView tvHeaderText = (TextView) headerLayout.findViewById(R.id.tvHeaderText);
        tvHeaderText.setVisibility(View.VISIBLE);
        tvHeaderText.setText(languageHelper.getText(LanguageHelper.PAKETI_IN_TERIFE));

        listView = (ListView) findViewById(R.id.listView);

        this.tvTbOne = (TextView) findViewById(R.id.tvTbOne);
        this.tvTbTwo = (TextView) findViewById(R.id.tvTbTwo);
        this.tvTbThree = (TextView) findViewById(R.id.tvTbThree);

        this.loMenu = findViewById(R.id.loMenu);
        this.tvUserPhoneNumber = (TextView) loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi = (TextView) this.loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) this.loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) this.loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) this.loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) this.loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = (TextView) this.loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = (TextView) this.loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLanguage3 = (TextView) this.loMenu.findViewById(R.id.tvLanguage3);
        TextView tvLogout = (TextView) this.loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = this.loMenu.findViewById(R.id.viewMenuX);

        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        // Tints the spinning drawable red with SRC_IN, so only the drawable's own pixels take the
        // colour and its shape stays the same.
        this.progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg),
                PorterDuff.Mode.SRC_IN);

        this.viewPopup = findViewById(R.id.loPopup);
        this.context = this;
        this.fontHelper = new FontHelper(this);

        packagesArr = new ArrayList<>();
        // The adapter starts out empty and stays empty until fillData runs from onStart or from a
        // successful dashboard response.
        adapter = new PackagesAdapter(this, R.layout.row_package, packagesArr);
        listView.setAdapter(adapter);

        // Only the hamburger and the menu close button are wired to onClick here; the other
        // buttons go to didPressBtnToolbar and didPressBtnMenu, which take a View like layout
        // onClick handlers do.
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);

        tvHeaderText.setTypeface(fontHelper.getExtraBold());
        tvUserPhoneNumber.setTypeface(fontHelper.getExtraBold());
        tvPretekliNakupi.setTypeface(fontHelper.getBold());
        tvPreteklePolnitve.setTypeface(fontHelper.getBold());
        tvPogojiUporabe.setTypeface(fontHelper.getBold());
        tvPogostaVprasanja.setTypeface(fontHelper.getBold());
        tvProdajnaMesta.setTypeface(fontHelper.getBold());
        tvLanguage.setTypeface(fontHelper.getBold());
        tvLanguage2.setTypeface(fontHelper.getBold());
        tvLanguage3.setTypeface(fontHelper.getBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());

        tvTbOne.setText(languageHelper.getText(LanguageHelper.TAB_ONE));
        tvTbTwo.setText(languageHelper.getText(LanguageHelper.TAB_TWO));
        tvTbThree.setText(languageHelper.getText(LanguageHelper.TAB_THREE));

        tvUserPhoneNumber.setText(Common.phoneNumberPretty(User.getPhoneNumber(this)));

        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed before setStatusBarColor has any visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_green));

        // The menu labels are filled here, once per creation, from the language saved when the
        // activity was built; a language change reaches the screen only by leaving through
        // redirectToDashboard.
        setMenuText();

        // An analytics event is logged each time the activity is created, not each time it is
        // shown again.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle firebaseAnalyticsBundle = new Bundle();
        firebaseAnalyticsBundle.putString("Paketi", "vsi paketi");
        mFirebaseAnalytics.logEvent("Paketi", firebaseAnalyticsBundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so a user who logged out
        // elsewhere is sent away before any data loads.
        if (!User.isUserLoggedIn(this)) {
            this.finish();
            return;
        }

        // Closes a side menu that was left open when the user moved to another screen, so the list
        // is showing again on return.
        if (this.loMenu.getVisibility() == View.VISIBLE) {
            this.loMenu.setVisibility(View.GONE);
        }

        // Navigation.REFRESH_DASHBOARD is a static flag shared across screens; it is set after a
        // language change and is never cleared in this class. While it stays true, this screen
        // always forwards to the dashboard on start.
        if (Navigation.REFRESH_DASHBOARD) {
            Intent intent = new Intent(this, DashboardActivity.class);
            this.startActivity(intent);
            this.finish();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return;
        }

        // Online, the spinner stays on until responseDashboard hides it. Offline, the list is
        // built from the last saved dashboard, and if nothing was ever saved it stays empty.
        if (Common.isOnline(this)) {
            this.progressBar.setVisibility(View.VISIBLE);
            new DashboardTask(this, this).execute();
        } else {
            fillData();
        }
    }

///////////////////////////////////////
// Button listeners

    public void didPressBtnToolbar(View v) {
        Intent intent = null;
        // Only the home and fill-balance buttons lead anywhere; any other id leaves intent null,
        // so nothing happens.
        switch (v.getId()) {
            case R.id.rlHome:
                intent = new Intent(this, DashboardActivity.class);
                break;
            case R.id.rlFillAccount:
                intent = new Intent(this, FillBalanceActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
            // This screen is finished as the toolbar target opens, so the toolbar switches screens
            // instead of stacking them, and overridePendingTransition(0, 0) turns off the switch
            // animation.
            finish();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewHamburger: {
                // The width is read at click time, because before layout the decor view reports 0
                // and the slide would then have no distance to travel.
                screenWidth = getWindow().getDecorView().getWidth();
                // Starts at an X offset of one full screen width, with the menu off to the right,
                // and slides to offset 0 over 650 ms. The menu is made VISIBLE just before the
                // animation starts.
                TranslateAnimation animate = new TranslateAnimation(screenWidth, 0, 0, 0);
                animate.setDuration(650);
                animate.setFillAfter(false);
                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(animate);
                break;
            }
            case R.id.viewMenuX: {
                screenWidth = getWindow().getDecorView().getWidth();
                // Slides the other way, from 0 to a full width to the right. Because fillAfter is
                // false the view would jump back into place when the animation ends, so the end
                // listener sets it to GONE to keep it hidden.
                TranslateAnimation animate = new TranslateAnimation(0, screenWidth, 0, 0);
                animate.setDuration(650);
                animate.setFillAfter(false);
                animate.setAnimationListener(new Animation.AnimationListener() {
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
        }
    }

    /**
     * Opens history, conditions, FAQ and settings screens on top of this one without finishing it.
     * The language and logout items do their own work and leave intent null.
     */
    public void didPressBtnMenu(View v) {
        Intent intent = null;

        switch (v.getId()) {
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
                FirebaseAnalytics mFirebaseAnalytics2 = FirebaseAnalytics.getInstance(this);
                Bundle firebaseAnalyticsBundle2 = new Bundle();
                firebaseAnalyticsBundle2.putString("Prodajna_mesta", "Prodajna_mesta");
                mFirebaseAnalytics2.logEvent("Prodajna_mesta", firebaseAnalyticsBundle2);
                // The link target comes from the current language's text table, so the browser
                // opens a page for the chosen language.
                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;
            case R.id.tvLanguage:
                // Each of the three language items maps the current language to a new one. This
                // first item turns SI into EN and turns EN, HR or AL into SI. Offline, only a
                // toast is shown and nothing is saved.
                if (Common.isOnline(this)) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle firebaseAnalyticsBundle = new Bundle();
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            firebaseAnalyticsBundle.putString("Jezik", "EN");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            firebaseAnalyticsBundle.putString("Jezik", "SI");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            firebaseAnalyticsBundle.putString("Jezik", "SI");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_SI);
                            firebaseAnalyticsBundle.putString("Jezik", "SI");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                    }
                    // Setting the flag before redirecting also makes any other screen that checks
                    // it in onStart forward to the dashboard, so it gets rebuilt with the new
                    // language. A language outside the four cases saves nothing and logs no event,
                    // but still redirects.
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            case R.id.tvLanguage2:
                // Second language item: SI or EN becomes HR, while HR or AL becomes EN.
                if (Common.isOnline(this)) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle firebaseAnalyticsBundle = new Bundle();
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            firebaseAnalyticsBundle.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            firebaseAnalyticsBundle.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            firebaseAnalyticsBundle.putString("Jezik", "EN");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_EN);
                            firebaseAnalyticsBundle.putString("Jezik", "EN");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                    }
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            case R.id.tvLanguage3:
                // Third language item: SI, EN or HR becomes AL, while AL becomes HR.
                if (Common.isOnline(this)) {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle firebaseAnalyticsBundle = new Bundle();
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            firebaseAnalyticsBundle.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            firebaseAnalyticsBundle.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_AL);
                            firebaseAnalyticsBundle.putString("Jezik", "AL");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_HR);
                            firebaseAnalyticsBundle.putString("Jezik", "HR");
                            mFirebaseAnalytics.logEvent("Jezik", firebaseAnalyticsBundle);
                            break;
                    }
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            case R.id.tvDodatneNastavitve:
                intent = new Intent(this, SettingsPinPukActivity.class);
                break;
            case R.id.llOdjava:
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle firebaseAnalyticsBundle = new Bundle();
                firebaseAnalyticsBundle.putString("Odjava", "Odjava");
                mFirebaseAnalytics.logEvent("Odjava", firebaseAnalyticsBundle);

                // The login screen is started with FLAG_ACTIVITY_CLEAR_TOP and this screen is
                // finished. intent stays null here, so the generic startActivity at the end is
                // skipped.
                User.logoutUser(this);
                Intent loginIntent = new Intent(this.context, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                finish();
                break;
        }

        // Unlike the toolbar handler, this does not finish the activity, so the back button
        // returns to the package list.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The views are looked up again inside the menu here, separately from the local variables in
     * onCreate, so this can be called on its own at any time after setContentView.
     */
    public void setMenuText() {
        TextView tvPretekliNakupi = (TextView) this.loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) this.loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) this.loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) this.loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) this.loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = (TextView) this.loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = (TextView) this.loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLanguage3 = (TextView) this.loMenu.findViewById(R.id.tvLanguage3);
        TextView tvLogout = (TextView) this.loMenu.findViewById(R.id.tvLogout);

        tvPretekliNakupi.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLI_NAKUPI));
        tvPreteklePolnitve.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLE_POLNITVE));
        tvPogojiUporabe.setText(languageHelper.getText(LanguageHelper.MENU_POGOJI_UPORABE));
        tvPogostaVprasanja.setText(languageHelper.getText(LanguageHelper.MENU_POGOSTA_VPRASANJA));
        tvProdajnaMesta.setText(languageHelper.getText(LanguageHelper.MENU_PRODAJNA_MESTA));
        tvLanguage.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN));
        tvLanguage2.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN_HR));
        tvLanguage3.setText(languageHelper.getText(LanguageHelper.MENU_EN_HR_AL));
        tvLogout.setText(languageHelper.getText(LanguageHelper.MENU_ODJAVA));
    }

    /**
     * Finishes this screen as the dashboard opens, with no transition animation, so a language
     * change never leaves an old-language copy of this screen on the back stack.
     */
    private void redirectToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        this.startActivity(intent);
        this.finish();
        this.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

///////////////////////////////////////
// Helper methods
    private void fillData() {
        Common.log("PackagesActivity onStart()");
        // A null cache returns early, leaving the list as it was: empty on a first offline start,
        // or the previous entries otherwise.
        String dashboardString = DashboardHelper.getDashboard(context);
        if (dashboardString == null) {
            return;
        }

        Dashborad dashborad = new Dashborad();
        // The cached string is parsed into a new Dashborad each time, so the list always reflects
        // the latest saved response.
        DashboardHelper.parseDashboardV2(this, dashboardString, dashborad);

        // Regular packages first, tariffs after them
        packagesArr.clear();
        // Two passes keep the original order inside each group. For example, [T1, P1, T2, P2],
        // where T marks a tariff, becomes [P1, P2, T1, T2]. The section headers in getView rely on
        // this grouping, so each kind gets one header.
        for (IziPackage ip : dashborad.packagesArr) {
            if (ip.isTariff() == false) {
                packagesArr.add(ip);
            }
        }
        for (IziPackage ip : dashborad.packagesArr) {
            if (ip.isTariff() == true) {
                packagesArr.add(ip);
            }
        }

        // The adapter holds the same list object, so this notification is all it needs to redraw
        // with the new contents.
        adapter.notifyDataSetChanged();

    }

/////////////////////////////////
// Interfaces

    @Override
    public void responseDashboard(int error, String response) {
        // error carries the HTTP-style status from DashboardTask.
        switch (error) {
            case 200:
                this.progressBar.setVisibility(View.GONE);
                // The response is saved before fillData runs, because fillData reads the data back
                // from the cache rather than taking it as an argument.
                DashboardHelper.saveDashborad(context, response);
                fillData();
                break;
            case 401:
                // For 401 the spinner is not hidden in this branch, and the list is not refreshed.
                User.getChalange(context);
                break;
            default:
                this.progressBar.setVisibility(View.GONE);
                // Any other status shows popup id 7 in viewPopup. The list keeps whatever it
                // already shows, and the cache is not updated.
                PopupTask pt = new PopupTask(this, this, this.viewPopup, 7);
                pt.execute();
                break;
        }
    }

    class PackagesAdapter extends ArrayAdapter<IziPackage> {
        public PackagesAdapter(Context context, int layoutResourceId, List<IziPackage> teamData) {
            super(context, layoutResourceId, teamData);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_package, parent, false);

            TextView tvSectionTitle = (TextView) view.findViewById(R.id.tvSectionTitle);
            TextView tvPackageName = (TextView) view.findViewById(R.id.tvPackageName);
            TextView tvPackageName2 = (TextView) view.findViewById(R.id.tvPackageName2);
            TextView tvUnits = (TextView) view.findViewById(R.id.tvUnits);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            TextView tvPackageStuff = (TextView) view.findViewById(R.id.tvPackageStuff);
            TextView tvValue = (TextView) view.findViewById(R.id.tvValue);
            TextView tvTariffDescription = (TextView) view.findViewById(R.id.tvTariffDescription);
            LinearLayout llPackageDetail = (LinearLayout) view.findViewById(R.id.llPackageDetail);
            TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
            TextView tvActivate = (TextView) view.findViewById(R.id.tvActivate);

            tvSectionTitle.setTypeface(fontHelper.getBold());
            tvPackageName.setTypeface(fontHelper.getSemiBold());
            tvPackageName2.setTypeface(fontHelper.getBlack());
            tvUnits.setTypeface(fontHelper.getExtraBold());
            tvDescription.setTypeface(fontHelper.getBold());
            tvPackageStuff.setTypeface(fontHelper.getBold());
            tvValue.setTypeface(fontHelper.getExtraBold());
            tvTariffDescription.setTypeface(fontHelper.getExtraBold());
            tvMore.setTypeface(fontHelper.getBold());
            tvMore.setText(languageHelper.getText(LanguageHelper.VEC));

            // The position is used directly as an index into packagesArr, which works because the
            // adapter was built over this same list.
            final IziPackage iziPackage = packagesArr.get(position);

            try {
                if (iziPackage.isTariff()) {
                    tvPackageName.setText(Html.fromHtml(iziPackage.getHtmlName()));
                } else {
                    tvPackageName.setText(Html.fromHtml(iziPackage.getHtmlName()));
                }
            } catch (Exception e) {
                Common.exception(e);
                tvPackageName.setText(Html.fromHtml(iziPackage.getHtmlName()));
            }
            tvDescription.setText(iziPackage.getDescription());

            // Section title is shown on the first row and where packages switch to tariffs
            if (position == 0) {
                tvSectionTitle.setVisibility(View.VISIBLE);
                if (iziPackage.isTariff()) {
                    tvSectionTitle.setText(languageHelper.getText(LanguageHelper.TARIFE));
                } else {
                    tvSectionTitle.setText(languageHelper.getText(LanguageHelper.PAKETI_Z_VKLJUČENIMI_ENOTAMI));
                }
            } else if (packagesArr.get(position - 1).isTariff() != iziPackage.isTariff()) {
                tvSectionTitle.setVisibility(View.VISIBLE);
                if (iziPackage.isTariff()) {
                    tvSectionTitle.setText(languageHelper.getText(LanguageHelper.TARIFE));
                } else {
                    tvSectionTitle.setText(languageHelper.getText(LanguageHelper.PAKETI_Z_VKLJUČENIMI_ENOTAMI));
                }
            } else {
                tvSectionTitle.setVisibility(View.GONE);
            }

            String price = "";
            String units = "";
            if (iziPackage.isTariff() == false) {
                units = iziPackage.getUnitsIfPromotion(context);
                // String.format with no locale uses the device locale, so the decimal separator
                // can be either "." or ",". The replace below makes it follow the app language
                // instead. For example, 4.5 gives "4,50 €" for SI or HR and "4.50 €" for the other
                // languages, whatever the device locale.
                price = String.format("%.2f %s", iziPackage.getPriceIfPromotion(), "€");

                // SI and HR use a decimal comma, the others a decimal point
                if (User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR) {
                    price = price.replace(".", ",");
                } else {
                    price = price.replace(",", ".");
                }
            }

            // For tariffs price stays "", so tvValue is made visible below but shows empty text.
            tvValue.setText(price);

            if (iziPackage.isTariff()) {
                tvUnits.setVisibility(View.GONE);
                tvValue.setVisibility(View.VISIBLE);
                tvTariffDescription.setVisibility(View.VISIBLE);
                // For tariffs the text comes from getTotalUnits instead of the units field.
                // tvPackageStuff is left with the text it has in the layout, because each row is
                // freshly inflated.
                tvTariffDescription.setText(iziPackage.getTotalUnits());
            } else {
                tvPackageStuff.setText(iziPackage.getUnitsType());
                tvUnits.setVisibility(View.VISIBLE);
                tvTariffDescription.setVisibility(View.GONE);
                tvUnits.setText(units);
            }

            // The listener captures the final iziPackage of this row, so a tap always opens the
            // detail screen for the entry drawn here, passing its id as "packageId".
            llPackageDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PackageNotActiveDetailActivity.class);
                    intent.putExtra("packageId", iziPackage.getId());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * The error popup needs no follow-up, so closing it leaves the screen unchanged.
     */
    @Override
    public void popupFinished(int popup) {
    }

}
