/*
 * Shows the signed-in user's past voucher purchases in a list built from dashboard data stored by
 * DashboardHelper. On each start the screen checks login and the REFRESH_DASHBOARD flag. It then
 * either runs DashboardTask, whose result comes back through responseDashboard, or, when offline,
 * reuses the stored dashboard. Both paths end in fillData, which copies the parsed vouchers into
 * historyArr in reversed order and refreshes the adapter; tapping a row opens
 * VoucherDetailActivity for that voucher. A slide-in side menu, handled by onClick and
 * didPressBtnMenu, opens other screens, changes the saved language and rebuilds the dashboard, or
 * logs out.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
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
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.HistoryVoucher;
import si.solnolix.Model.User;
import si.solnolix.R;

/**
 * Acts as its own click listener for the header and menu-close views, as the IDashboard callback
 * for DashboardTask, and as the IPopup target for the error popup.
 */
public class VoucherHistoryActivity extends AppCompatActivity implements View.OnClickListener, IDashboard, IPopup{
    private ListView listView;
    private TextView tvNoData;
    private VoucherHistoryAdapter adapter;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Backing list for the adapter, which is built over this same list object, so fillData changes
     * it in place and then calls notifyDataSetChanged, and row clicks index into it by list
     * position.
     */
    private List<HistoryVoucher> historyArr;
    private FontHelper fontHelper;

    /**
     * Side menu container; switched between GONE and VISIBLE with slide animations, and hidden
     * again on each onStart.
     */
    private View loMenu;
    /**
     * Register entry in the menu; reassigned in setMenuText, and shown or hidden together with
     * ivRegister by fillData depending on registration state.
     */
    private TextView tvRegister;
    private ImageView ivRegister;
    /**
     * Width of the window's decor view, read again at each menu open or close so the slide
     * distance matches the current window width.
     */
    private float screenWidth;
    LanguageHelper languageHelper;
    /**
     * Container the error popup is drawn into when the dashboard request returns an unhandled
     * status.
     */
    private View viewPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_history);

        // Created first because the header title and all menu labels below are looked up through
        // it in the saved language.
        languageHelper = new LanguageHelper(VoucherHistoryActivity.this);

        // init layout
        // header
        View layoutHeader = findViewById(R.id.loHeader);
        View viewHamburger = layoutHeader.findViewById(R.id.viewHamburger);
        View viewBack = layoutHeader.findViewById(R.id.viewBack);
        TextView tvHeaderText = (TextView)layoutHeader.findViewById(R.id.tvHeaderText);
        tvHeaderText.setVisibility(View.VISIBLE);
        tvHeaderText.setText(languageHelper.getText(LanguageHelper.PRETEKLI_NAKUPI));


        // menu
        loMenu = findViewById(R.id.loMenu);
        TextView tvUserNumber        = (TextView)loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi    = (TextView)loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve  = (TextView)loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe     = (TextView)loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja  = (TextView)loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta     = (TextView)loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage          = (TextView)loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2          = (TextView)loMenu.findViewById(R.id.tvLanguage2);
        tvRegister                   = (TextView)loMenu.findViewById(R.id.tvReg);
        ivRegister                   = (ImageView)loMenu.findViewById(R.id.ivReg);
        TextView tvLogout            = (TextView)loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);

        this.listView = (ListView)findViewById(R.id.listView);
        this.tvNoData = (TextView)findViewById(R.id.tvNoData);
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        // Tints the spinner's indeterminate drawable with the red_bg colour; SRC_IN keeps the
        // drawable's shape and replaces only its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg), PorterDuff.Mode.SRC_IN);

        viewPopup = this.findViewById(R.id.loPopup);

        context = VoucherHistoryActivity.this;
        // Starts empty; rows appear only after fillData runs from onStart or responseDashboard.
        historyArr = new ArrayList<>();
        fontHelper = new FontHelper(this);

        // create and set adapter
        adapter = new VoucherHistoryAdapter(VoucherHistoryActivity.this, R.layout.row_voucher, historyArr);
        listView.setAdapter(adapter);

        // select row
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches historyArr because the adapter shows this exact list in the
                // same order.
                HistoryVoucher v = historyArr.get(position);
                Intent intent = new Intent(context, VoucherDetailActivity.class);
                intent.putExtra("voucherId", v.getId());
                // 2 = voucher history
                intent.putExtra("historyType", 2);
                startActivity(intent);
            }
        });

        // Only these three views are routed to onClick below; the menu entries are handled by
        // didPressBtnMenu.
        viewBack.setOnClickListener(this);
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);

        tvHeaderText.setTypeface(fontHelper.getExtraBold());
        tvUserNumber.setTypeface(fontHelper.getExtraBold());
        tvPretekliNakupi.setTypeface(fontHelper.getBold());
        tvPreteklePolnitve.setTypeface(fontHelper.getBold());
        tvPogojiUporabe.setTypeface(fontHelper.getBold());
        tvPogostaVprasanja.setTypeface(fontHelper.getBold());
        tvProdajnaMesta.setTypeface(fontHelper.getBold());
        tvLanguage.setTypeface(fontHelper.getBold());
        tvLanguage2.setTypeface(fontHelper.getBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());
        tvNoData.setTypeface(fontHelper.getBold());

        // The stored phone number is shown in the menu header in the format produced by
        // Common.phoneNumberPretty.
        String userNumber = User.getPhoneNumber(this);
        tvUserNumber.setText(Common.phoneNumberPretty(userNumber));

        Window window = this.getWindow();
        // Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
        // on the next line take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.status_bar_blue_light));

        // Fills the menu labels in the current language; tvLanguage3 is looked up only inside
        // setMenuText.
        setMenuText();

        // Records one analytics event each time this screen is created, with the event name reused
        // as both parameter key and value.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("Pretekli_nakupi","Pretekli_nakupi");
        mFirebaseAnalytics.logEvent("Pretekli_nakupi",params);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A logged-out user cannot stay on this screen; finishing here also skips the menu reset
        // and the data load.
        if (!User.isUserLoggedIn(this)) {
            finish();
            return;
        }

        // hide menu and show again
        if (loMenu.getVisibility() == View.VISIBLE) {
            loMenu.setVisibility(View.GONE);
        }

        // The flag is set after a language change in the menu; while it is set, this screen closes
        // on start instead of loading data.
        if (Navigation.REFRESH_DASHBOARD) {
            finish();
            return;
        }


        // Online, the spinner stays up until responseDashboard hides it; offline, the last stored
        // dashboard is shown after a toast, or the list stays empty if nothing was ever stored.
        if(Common.isOnline(VoucherHistoryActivity.this)){
            progressBar.setVisibility(View.VISIBLE);
            DashboardTask task = new DashboardTask(this, this);
            task.execute();
        }else{
            Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
            fillData();
        }

    }

    @Override
    public void onClick(View view) {

        // Menu open and close slide the menu horizontally across the full window width over 650
        // ms.
        switch (view.getId()) {
            case R.id.viewBack:{
                finish();
                break;
            }
            case R.id.viewHamburger: {
                screenWidth = this.getWindow().getDecorView().getWidth();
                // Slides from screenWidth to 0 on X, so the menu enters from the right edge; it is
                // made visible first so the animation has something to draw.
                TranslateAnimation translation = new TranslateAnimation(screenWidth, 0, 0, 0);
                translation.setDuration(650L);
                // Without fill-after the view returns to its layout position when the animation
                // ends, which for the opening slide is already its final place.
                translation.setFillAfter(false);

                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(translation);
                break;
            }
            case R.id.viewMenuX: {
                screenWidth = this.getWindow().getDecorView().getWidth();
                // Reverse slide toward the right edge; without fill-after the menu would jump back
                // into view at the end, so the listener hides it in onAnimationEnd.
                TranslateAnimation translate = new TranslateAnimation(0, screenWidth, 0, 0);
                translate.setDuration(650L);
                translate.setFillAfter(false);
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Common.log("animationEnded :)");
                        // Hiding waits until the slide-out has finished, so the menu stays visible
                        // while it moves.
                        loMenu.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                loMenu.startAnimation(translate);
            }
        }
    }

    /**
     * Handles a tap on a menu entry. Entries that open another screen only set intent, which is
     * started after the switch; entries that open the browser, change language or log out act
     * inside the switch and leave intent null. An id not listed here does nothing.
     */
    public void didPressBtnMenu(View view) {

        Intent intent = null;

        switch (view.getId()) {
            case R.id.registerll: {
                Common.openBrowser(this, String.valueOf(Uri.parse("https://prepaid-registration.example/")));
                break;
            }
            case R.id.tvPreteklePolnitve: {
                intent = new Intent(this, BalanceHistoryActivity.class);
                break;
            }
            case R.id.tvPogojiUporabe: {
                intent = new Intent(this, ConditionsOfUseActivity.class);
                break;
            }
            case R.id.tvPogostaVprasanja: {
                intent = new Intent(this, FaqActivity.class);
                break;
            }
            case R.id.tvProdajnaMesta: {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle params = new Bundle();
                params.putString("Prodajna_mesta","Prodajna_mesta");
                mFirebaseAnalytics.logEvent("Prodajna_mesta",params);
                // The sales points address comes from LanguageHelper, so it follows the saved
                // language.
                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;
            }
            case R.id.tvDodatneNastavitve: {
                intent = new Intent(this, SettingsPinPukActivity.class);
                break;
            }
            // Each language entry is refused offline with a toast; online it saves a new language,
            // logs the choice under the Jezik event and rebuilds the dashboard.
            case R.id.tvLanguage: {
                if (Common.isOnline(VoucherHistoryActivity.this)) {

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle params = new Bundle();
                    // This entry toggles around SI: SI becomes EN, while EN, HR or AL all become
                    // SI.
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


                    // reset dashboard
                    Navigation.REFRESH_DASHBOARD = true;
                    // REFRESH_DASHBOARD, as checked in onStart, closes a screen on its next start;
                    // a saved language that matches no case still reaches here, with nothing saved
                    // or logged.
                    redirectToDashboard();
                }
                else {
                    Common.toastRelese(VoucherHistoryActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            }
            case R.id.tvLanguage2: {
                if (Common.isOnline(VoucherHistoryActivity.this)) {

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle params = new Bundle();
                    // Second language entry: SI or EN becomes HR, and HR or AL becomes EN.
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


                    // reset dashboard
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                }
                else {
                    Common.toastRelese(VoucherHistoryActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            }
            case R.id.tvLanguage3: {
                if (Common.isOnline(VoucherHistoryActivity.this)) {

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle params = new Bundle();
                    // Third language entry: SI, EN or HR becomes AL, and AL becomes HR.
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


                    // reset dashboard
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                }
                else {
                    Common.toastRelese(VoucherHistoryActivity.this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;
            }
            case R.id.llOdjava: {

                // Logs the event, clears the stored login through User.logoutUser, then opens the
                // login screen; FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                // LoginActivity in the task, and finish() closes this one in any case.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle params = new Bundle();
                params.putString("Odjava","Odjava");
                mFirebaseAnalytics.logEvent("Odjava",params);
                User.logoutUser(VoucherHistoryActivity.this);
                Intent loginIntent = new Intent(VoucherHistoryActivity.this, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                finish();
                break;
            }
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Looks the menu views up again instead of reusing the onCreate locals and sets each label
     * from LanguageHelper; it also assigns tvRegister, so it must run after loMenu has been found.
     */
    public void setMenuText() {
        TextView tvPretekliNakupi    = (TextView)loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve  = (TextView)loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe     = (TextView)loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja  = (TextView)loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta     = (TextView)loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage     = (TextView)loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2          = (TextView)loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLanguage3          = (TextView)loMenu.findViewById(R.id.tvLanguage3);
        tvRegister                   = (TextView)loMenu.findViewById(R.id.tvReg);
        TextView tvLogout            = (TextView)loMenu.findViewById(R.id.tvLogout);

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
     * Starts a fresh DashboardActivity and closes this screen; overridePendingTransition(0, 0)
     * right after finish() suppresses the transition animation.
     */
    private void redirectToDashboard() {
        Intent dashboard = new Intent (this, DashboardActivity.class);
        this.startActivity(dashboard);
        this.finish();
        overridePendingTransition(0, 0);
        dashboard.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Override
    public void responseDashboard(int responseCode, String data) {
        progressBar.setVisibility(View.GONE);
        switch (responseCode) {
            // On 200 the body is stored before fillData runs, because fillData reads the dashboard
            // back from storage rather than from data.
            case 200: {
                // save data
                DashboardHelper.saveDashborad(context, data);
                // update gui
                fillData();
                break;
            }
            case 401: {
                // A 401 hands over to User.getChalange and leaves the list as it was.
                User.getChalange(context);
                break;
            }
            default: {
                // Any other code shows a popup in viewPopup; popupFinished does nothing with its
                // result, so the list keeps its previous content.
                PopupTask popup = new PopupTask(this, this, viewPopup, 7);
                popup.execute();

            }
        }
    }

    /**
     * Rebuilds the list from the stored dashboard rather than from an argument, so the online and
     * offline paths show the same source.
     */
    private void fillData() {
        String data = DashboardHelper.getDashboard(context);

        // With nothing stored yet, the list, the no-data text and the register entry keep their
        // current state.
        if (data == null) {
            return;
        }

        Dashborad dash = new Dashborad();
        // parseDashboardV2 fills dash in place; dash.vouchers.historiesArr is then read directly.
        DashboardHelper.parseDashboardV2(VoucherHistoryActivity.this, data, dash);

        // fill
        historyArr.clear();
        for(HistoryVoucher v : dash.vouchers.historiesArr) {
            historyArr.add(v);
        }
        // Reverses the parsed order: parsed vouchers A, B, C are listed as C, B, A, and row clicks
        // use this reversed order too.
        Collections.reverse(historyArr);

        // The adapter wraps historyArr itself, so this redraws the rows from the new contents.
        adapter.notifyDataSetChanged();

        // set noData
        if (historyArr.isEmpty()) {
            listView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(languageHelper.getText(LanguageHelper.MSG_NO_PRETEKLIH_NAKUPOV));
        }
        else {
            listView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }

        // show register entry only for unregistered users
        if(!dash.isRegistered()){
            tvRegister.setVisibility(View.VISIBLE);
            ivRegister.setVisibility(View.VISIBLE);
        }else{
            tvRegister.setVisibility(View.GONE);
            ivRegister.setVisibility(View.GONE);
        }
    }

    @Override
    public void popupFinished(int responseCode) {

    }

    /**
     * Adapter over historyArr; each row shows the voucher amount and purchase date through the
     * language helper's format strings.
     */
    class VoucherHistoryAdapter extends ArrayAdapter<HistoryVoucher> {

        public VoucherHistoryAdapter(Context context, int resource, List<HistoryVoucher> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against parent with attachToRoot false, so the ListView attaches the
            // returned row itself.
            View row = inflater.inflate(R.layout.row_voucher, parent, false);

            TextView tvTitle    = (TextView)row.findViewById(R.id.tvTitle);
            TextView tvSubtitle = (TextView)row.findViewById(R.id.tvSubtitle);

            tvTitle.setTypeface(fontHelper.getSemiBold());
            tvSubtitle.setTypeface(fontHelper.getBold());


            // Reads from historyArr directly, the same list the adapter was built with, so
            // position indexes the reversed order.
            HistoryVoucher voucher = historyArr.get(position);

            // The (int) cast drops any fraction before formatting, so an amount of 9.99 is passed
            // to the format string as 9.
            String title = String.format(languageHelper.getText(LanguageHelper.VREDNOSTNA_KARTICA_ZA), (int)voucher.getAmount());
            // The date goes through DateHelper.expiresDatePretty before it is placed into the
            // purchase date format string.
            String subtitle = String.format(languageHelper.getText(LanguageHelper.DATUM_NAKUPA_X), DateHelper.expiresDatePretty(voucher.getDate()));

            tvTitle.setText(title);
            tvSubtitle.setText(subtitle);

            return row;
        }
    }
}
