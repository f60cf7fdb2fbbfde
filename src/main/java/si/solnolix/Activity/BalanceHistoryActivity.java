/*
 * Shows a list of past balance top-ups, each with an amount and a date, and a side menu that
 * slides in from the right. onStart sends the user away if not logged in. Otherwise it either
 * fetches the dashboard through DashboardTask, whose reply arrives in responseDashboard, or, when
 * offline, uses the stored dashboard directly. fillData parses the stored dashboard string and
 * copies its history entries into historyArr, the list that the inner adapter wraps, then switches
 * between the list and a no-data message. Menu taps in didPressBtnMenu open other screens, log
 * analytics events, log the user out, or switch the stored language and restart on the dashboard.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import si.solnolix.Helper.DateHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IDashboard;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.HistoryBalance;
import si.solnolix.Model.User;
import si.solnolix.R;

/**
 * Acts as the click listener for the header and menu-close views, and receives the dashboard
 * result through IDashboard and popup completion through IPopup.
 */
public class BalanceHistoryActivity extends AppCompatActivity implements View.OnClickListener, IPopup, IDashboard {


    /**
     * Holds this activity, assigned in onCreate; responseDashboard, fillData and the adapter's
     * inflater all use it, so it must be set before any of them run.
     */
    private Context context;
    private FontHelper fontHelper;
    /**
     * Recomputed from the decor view width on every menu open and close, so the slide distance
     * always matches the current window width.
     */
    private float screenWidth;
    /**
     * Wraps historyArr itself, so fillData can refill that list in place and call
     * notifyDataSetChanged instead of building a new adapter.
     */
    private BalanceHistoryAdapter adapter;

    private View loMenu;
    private ListView listView;
    private TextView tvNoData;
    private ProgressBar progressBar;

    /**
     * The one list shared with the adapter; its reference is never replaced, otherwise the adapter
     * would keep showing the old instance.
     */
    private List<HistoryBalance> historyArr;
    /**
     * Container passed to PopupTask when the dashboard request returns a code other than 200 or
     * 401.
     */
    private View viewPopup;
    LanguageHelper languageHelper;

    /**
     * The register icon and label are kept as fields because fillData shows or hides them on every
     * refresh, depending on whether the dashboard reports the user as registered.
     */
    private ImageView ivRegister;
    private TextView tvRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_history);
        languageHelper = new LanguageHelper(this);
        // The header layout holds both the hamburger and back buttons; only the title text is made
        // visible and filled here.
        View loHeader = findViewById(R.id.loHeader);
        View viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        View viewBack = loHeader.findViewById(R.id.viewBack);
        final TextView tvHeaderText = loHeader.findViewById(R.id.tvHeaderText);
        tvHeaderText.setVisibility(View.VISIBLE);
        tvHeaderText.setText(languageHelper.getText(LanguageHelper.PRETEKLE_POLNITVE));

        loMenu = findViewById(R.id.loMenu);
        TextView tvUserPhoneNumber = loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi = loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = loMenu.findViewById(R.id.tvLanguage2);
        ivRegister = loMenu.findViewById(R.id.ivReg);
        tvRegister = loMenu.findViewById(R.id.tvReg);
        TextView tvLogout = loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);

        listView = findViewById(R.id.listView);
        tvNoData = findViewById(R.id.tvNoData);

        progressBar = findViewById(R.id.progress);
        // Tints the indeterminate spinner drawable with the red background colour; SRC_IN keeps
        // the drawable's shape and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg), PorterDuff.Mode.SRC_IN);

        viewPopup = findViewById(R.id.loPopup);
        context = BalanceHistoryActivity.this;

        fontHelper = new FontHelper(this);
        // historyArr must exist before the adapter is built, because the adapter is handed this
        // exact instance.
        historyArr = new ArrayList<>();
        adapter = new BalanceHistoryAdapter(this, R.layout.row_balance, historyArr);
        listView.setAdapter(adapter);

        // The back, hamburger and menu-close views route to onClick below, while the menu rows go
        // through didPressBtnMenu.
        viewBack.setOnClickListener(this);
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
        tvRegister.setTypeface(fontHelper.getExtraBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());

        tvNoData.setTypeface(fontHelper.getBold());

        // Shows the stored phone number, formatted by Common.phoneNumberPretty, at the top of the
        // menu.
        tvUserPhoneNumber.setText(Common.phoneNumberPretty(User.getPhoneNumber(this)));

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is cleared, hence these two flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(this.getResources().getColor(R.color.status_bar_blue_light));

        // Fills the menu labels in the current language, including the third language row, which
        // is not looked up earlier in onCreate.
        setMenuText();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs a screen-open analytics event once per creation; the parameter repeats the event
        // name.
        Bundle params = new Bundle();
        params.putString("Pretekle_polnitve", "Pretekle_polnitve");
        firebaseAnalytics.logEvent("Pretekle_polnitve", params);

    }

    @Override
    protected void onStart() {
        // Runs every time the screen becomes visible, so the history is reloaded when returning
        // from a screen opened from the menu.
        super.onStart();

        // Returning right after finish keeps the code from touching views or starting a network
        // task for a user who is not logged in.
        if (!User.isUserLoggedIn(this)) {
            finish();
            return;
        }
        // Closes a menu left open, so returning from another screen shows the list rather than the
        // menu.
        if (loMenu.getVisibility() == View.VISIBLE) {
            loMenu.setVisibility(View.GONE);
        }

        // Online, the spinner stays up until responseDashboard hides it. Offline, a toast is shown
        // and the last stored dashboard is displayed instead; fillData does nothing if none was
        // ever saved.
        if (Common.isOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            DashboardTask task = new DashboardTask(this, this);
            task.execute();
        } else {
            Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
            fillData();
        }
    }

    @Override
    public void onClick(View v) {
        // The hamburger slides the menu in and the X slides it out, each over 650 ms, while back
        // simply closes the screen.
        switch (v.getId()) {
            case R.id.viewHamburger:
                screenWidth = getWindow().getDecorView().getWidth();
                // Starts the menu one full window width to the right and moves it to its layout
                // position. The view is made visible first, so it is already in its final place
                // when the animation ends and fillAfter is not needed.
                TranslateAnimation animation = new TranslateAnimation(screenWidth, 0.f, 0.f, 0.f);
                animation.setDuration(650);
                animation.setFillAfter(false);
                loMenu.setVisibility(View.VISIBLE);
                loMenu.startAnimation(animation);
                break;

            case R.id.viewBack:
                finish();
                break;

            case R.id.viewMenuX:
                screenWidth = getWindow().getDecorView().getWidth();
                // Moves the menu from its place to one width to the right; with fillAfter false
                // the view would jump back at the end, so it is hidden in onAnimationEnd rather
                // than before the slide starts.
                TranslateAnimation animation3 = new TranslateAnimation(0.f, screenWidth, 0.f, 0.f);
                animation3.setDuration(650);
                animation3.setFillAfter(false);
                animation3.setAnimationListener(new Animation.AnimationListener() {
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
                loMenu.startAnimation(animation3);
                break;
        }
    }

    /**
     * Uses the public single-View signature that Android uses for XML onClick handlers. Cases that
     * only pick a target screen set i and share the startActivity at the end, while the other
     * cases act directly and leave i null.
     */
    public void didPressBtnMenu(View view) {
        Intent i = null;
        switch (view.getId()) {
            case R.id.llOdjava:
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

                Bundle params = new Bundle();
                params.putString("Odjava", "Odjava");
                firebaseAnalytics.logEvent("Odjava", params);

                // The user is logged out before LoginActivity starts with CLEAR_TOP, and this
                // screen then finishes so back cannot return to it.
                User.logoutUser(this);
                Intent in = new Intent(this, LoginActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;

            case R.id.tvPretekliNakupi:
                i = new Intent(this, VoucherHistoryActivity.class);
                break;

            // Registration opens in the external browser and leaves i null, so no activity is
            // started afterwards.
            case R.id.registerll:
                Uri uri = Uri.parse("https://registracija-predplacnikov.telekom.si/");
                Common.openBrowser(this, String.valueOf(uri));
                break;

            // Pogoji uporabe
            case R.id.tvPogojiUporabe:
                i = new Intent(this, ConditionsOfUseActivity.class);
                break;

            // Pogosta vprašanja
            case R.id.tvPogostaVprasanja:
                i = new Intent(this, FaqActivity.class);
                break;

            // Prodajna mesta
            case R.id.tvProdajnaMesta:
                FirebaseAnalytics firebaseAnalytics2 = FirebaseAnalytics.getInstance(this);

                Bundle params2 = new Bundle();
                params2.putString("Prodajna_mesta", "Prodajna_mesta");
                firebaseAnalytics2.logEvent("Prodajna_mesta", params2);

                Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
                break;

            // Jezik
            case R.id.tvLanguage:
                // First language row: SI becomes EN, and EN, HR or AL all become SI. For example,
                // a user on EN who taps it is saved as SI and the event logs "SI". Without a
                // connection nothing is saved and only a toast appears.
                if (Common.isOnline(this)) {
                    FirebaseAnalytics firebaseAnalytics3 = FirebaseAnalytics.getInstance(this);
                    Bundle params3 = new Bundle();

                    // If the stored language matches none of the four constants, nothing is saved
                    // or logged, but the dashboard redirect below still happens.
                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_EN);

                            params3.putString("Jezik", "EN");
                            firebaseAnalytics3.logEvent("Jezik", params3);

                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_SI);

                            params3.putString("Jezik", "SI");
                            firebaseAnalytics3.logEvent("Jezik", params3);

                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_SI);

                            params3.putString("Jezik", "SI");
                            firebaseAnalytics3.logEvent("Jezik", params3);

                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_SI);

                            params3.putString("Jezik", "SI");
                            firebaseAnalytics3.logEvent("Jezik", params3);

                            break;
                    }
                    // Sets the shared static refresh flag before leaving, so the dashboard screen
                    // that starts next can see that the language changed.
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;

            // Jezik
            case R.id.tvLanguage2:
                // Second language row: SI or EN become HR, and HR or AL become EN. For example, HR
                // goes to EN and logs "EN".
                if (Common.isOnline(this)) {
                    FirebaseAnalytics firebaseAnalytics4 = FirebaseAnalytics.getInstance(this);
                    Bundle params4 = new Bundle();

                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_HR);

                            params4.putString("Jezik", "HR");
                            firebaseAnalytics4.logEvent("Jezik", params4);

                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_HR);

                            params4.putString("Jezik", "HR");
                            firebaseAnalytics4.logEvent("Jezik", params4);

                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_EN);

                            params4.putString("Jezik", "EN");
                            firebaseAnalytics4.logEvent("Jezik", params4);

                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_EN);

                            params4.putString("Jezik", "EN");
                            firebaseAnalytics4.logEvent("Jezik", params4);

                            break;
                    }
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;

            // Jezik
            case R.id.tvLanguage3:
                // Third language row: SI, EN or HR become AL, and AL becomes HR.
                if (Common.isOnline(this)) {
                    FirebaseAnalytics firebaseAnalytics5 = FirebaseAnalytics.getInstance(this);
                    Bundle params5 = new Bundle();

                    switch (User.getLanguage(this)) {
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this, Common.LANGUAGE_AL);

                            params5.putString("Jezik", "AL");
                            firebaseAnalytics5.logEvent("Jezik", params5);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this, Common.LANGUAGE_AL);

                            params5.putString("Jezik", "AL");
                            firebaseAnalytics5.logEvent("Jezik", params5);
                            break;
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this, Common.LANGUAGE_AL);

                            params5.putString("Jezik", "AL");
                            firebaseAnalytics5.logEvent("Jezik", params5);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this, Common.LANGUAGE_HR);

                            params5.putString("Jezik", "HR");
                            firebaseAnalytics5.logEvent("Jezik", params5);

                            break;
                    }
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
                }
                break;

            // Dodatne nastavitve
            case R.id.tvDodatneNastavitve:
                i = new Intent(this, SettingsPinPukActivity.class);
                break;
        }

        // Only the cases that chose a target reach this point with a non-null intent; this screen
        // stays on the back stack under the new one.
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * Nothing happens when a popup closes; the spinner has already been hidden in
     * responseDashboard.
     */
    @Override
    public void popupFinished(int popupID) {

    }

    /**
     * Looks the menu views up again on each call and sets every label from the language helper, so
     * it reflects whatever language is stored when it runs; tvRegister is reassigned to the same
     * view.
     */
    public void setMenuText() {
        TextView tvPretekliNakupi = loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLanguage3 = loMenu.findViewById(R.id.tvLanguage3);
        tvRegister = loMenu.findViewById(R.id.tvReg);
        TextView tvLogout = loMenu.findViewById(R.id.tvLogout);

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
     * Starts the dashboard, finishes this screen, and passes zero animations to
     * overridePendingTransition, so the switch shows no transition.
     */
    private void redirectToDashboard() {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    /**
     * The spinner is hidden first for every response code.
     */
    @Override
    public void responseDashboard(int responseCode, String response) {
        progressBar.setVisibility(View.GONE);
        switch (responseCode) {
            // On 200 the raw response is stored and then read back by fillData, so the offline
            // path and the online path show the same data.
            case 200:
                DashboardHelper.saveDashborad(context, response);
                fillData();
                break;

            case 401:
                User.getChalange(context);
                break;

            // Any other code, including failures, shows popup 7 inside viewPopup, and the list
            // keeps its previous contents.
            default:
                PopupTask task = new PopupTask(this, BalanceHistoryActivity.this, viewPopup, 7);
                task.execute();
                break;
        }
    }

    /**
     * Reads the stored dashboard string, parses it into a fresh model, refills the shared list and
     * updates the visibility of the list, the no-data text and the register entry.
     */
    private void fillData() {
        // Fill up data
        String dashboard = DashboardHelper.getDashboard(context);
        // The stored value is null when nothing was ever saved, for example on a first offline
        // visit; the list and the register entry are then left as they are.
        if (dashboard == null) {
            return;
        }

        Dashborad dashborad = new Dashborad();
        DashboardHelper.parseDashboardV2(this, dashboard, dashborad);
        // Clearing first stops repeated onStart calls from appending the same entries again; for
        // example, three stored entries give three rows each time, not six.
        historyArr.clear();
        for (HistoryBalance historyBalance : dashborad.balance.historyBalanceArr) {
            historyArr.add(historyBalance);
        }
        adapter.notifyDataSetChanged();

        // An empty history hides the list and shows a localized no-data message instead; otherwise
        // the message is hidden again, in case an earlier refresh had shown it.
        if (historyArr.isEmpty()) {
            listView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(languageHelper.getText(LanguageHelper.MSG_NO_PRETEKLIH_POLNITEV));
        } else {
            listView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }

        // The register icon and label are shown only when the parsed dashboard says the user is
        // not registered.
        if (!dashborad.isRegistered()) {
            tvRegister.setVisibility(View.VISIBLE);
            ivRegister.setVisibility(View.VISIBLE);
        } else {
            tvRegister.setVisibility(View.GONE);
            ivRegister.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class so that it can reach the activity's fonts, language helper, context and
     * historyArr directly.
     */
    class BalanceHistoryAdapter extends ArrayAdapter<HistoryBalance> {

        public BalanceHistoryAdapter(Context context, int resource, List<HistoryBalance> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated from row_balance on every call and attached to the parent only
            // by the ListView itself, since attachToRoot is false.
            View view = inflater.inflate(R.layout.row_balance, parent, false);

            final TextView tvTitle = view.findViewById(R.id.tvTitle);
            final TextView tvSubtitle = view.findViewById(R.id.tvSubtitle);

            tvTitle.setTypeface(fontHelper.getSemiBold());
            tvSubtitle.setTypeface(fontHelper.getBold());

            // Reads the entry by position from historyArr, the same list this adapter was built
            // with, so positions always match.
            HistoryBalance historyBalance = historyArr.get(position);

            // The amount is cast to int before formatting, which drops any fractional part: 9.99
            // is shown as 9. The localized template must therefore take an integer argument, or
            // String.format throws.
            String title = String.format(languageHelper.getText(LanguageHelper.POLNITEV_ZA), (int) historyBalance.getAmount());
            // The entry's date is formatted by DateHelper.expiresDatePretty and placed into the
            // localized top-up date template.
            String subtitle = String.format(languageHelper.getText(LanguageHelper.DATUM_POLNITVE_X), DateHelper.expiresDatePretty(historyBalance.getDate()));

            tvTitle.setText(title);
            tvSubtitle.setText(subtitle);

            return view;
        }
    }
}
