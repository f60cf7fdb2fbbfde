/*
 * Shows the saved dashboard's packages, tariffs and other offers as a list, with a slide-in side
 * menu for navigation, language switching, registration and logout. On creation, when the device
 * is online, a DashboardTask fetches fresh data and answers through responseDashboard, which saves
 * it and then calls fillData. Offline, fillData reads the last saved dashboard directly. fillData
 * parses the saved text, orders the items by type into packagesArr and hands that same list to the
 * adapter, so adapter positions in onItemClick index packagesArr. The static
 * Navigation.REFRESH_DASHBOARD flag is set by the language entries, and onStart redirects to the
 * dashboard whenever it is set.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import si.solnolix.Activity.adapter.PackagesListAdapter;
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
import si.solnolix.Model.Properties;
import si.solnolix.Model.User;
import si.solnolix.R;

/**
 * Implements four callbacks: PackagesListAdapter.OnItemListener for row taps, View.OnClickListener
 * for opening and closing the menu, IDashboard for the DashboardTask result, and IPopup for the
 * end of the error popup.
 */
public class PackagesV2Activity extends AppCompatActivity implements PackagesListAdapter.OnItemListener ,
        View.OnClickListener, IDashboard, IPopup {

    private FontHelper fontHelper;
    /**
     * Width of the window's decor view, read again on each menu open or close and used as the
     * slide distance of the menu animation.
     */
    private float screenWidth;
    /**
     * Side menu layout. Its visibility is the menu's open state, which onStart and initTask check
     * in order to close it.
     */
    private View loMenu;
    /**
     * Opens the menu. It is made unclickable while a dashboard request runs, and responseDashboard
     * makes it clickable again on success or error.
     */
    View viewHamburger;
    // Menu
    private TextView tvUserPhoneNumber;
    private ProgressBar progressBar;
    private View viewPopup;
    private PackagesListAdapter adapter;
    private Context context;
    /**
     * Shown with the no-data text when the list ends up empty after fillData.
     */
    private TextView emptyRV;
    /**
     * Items shown in the list, in type order. The adapter receives this same list object, so its
     * indexes match adapter positions.
     */
    private List<IziPackage> packagesArr;
    private List<IziPackage> packagesArrHelper;
    private List<Properties> propertiesArr;
    private List<Properties> propertiesPromArr;
    private TextView tvTbOne;
    private TextView tvTbTwo;
    private TextView tvTbThree;
    private LanguageHelper languageHelper;
    /**
     * The register text and icon in the menu are shown only while the parsed dashboard reports the
     * user as not registered.
     */
    private TextView tvRegister;
    private ImageView ivRegister;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages_v2);
        // Created before any getText call below, because every label on this screen comes from it
        // in the stored language.
        languageHelper = new LanguageHelper(this);
        // Toolbar
        View loHeader = findViewById(R.id.loHeader);
        viewHamburger = loHeader.findViewById(R.id.viewHamburger);
        TextView tvHeaderText = (TextView) loHeader.findViewById(R.id.tvHeaderText);
        tvHeaderText.setVisibility(View.VISIBLE);
        tvHeaderText.setText(languageHelper.getText(LanguageHelper.PAKETI_IN_TERIFE));
        emptyRV=findViewById(R.id.tv_empty);
         tvTbOne=findViewById(R.id.tvTbOne);
         tvTbTwo=findViewById(R.id.tvTbTwo);
         tvTbThree=findViewById(R.id.tvTbThree);
        // Menu
        loMenu = findViewById(R.id.loMenu);
        tvUserPhoneNumber = (TextView) loMenu.findViewById(R.id.tvUserPhoneNumber);
        TextView tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = (TextView) loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = (TextView) loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLanguage3 = (TextView) loMenu.findViewById(R.id.tvLanguage3);
        tvRegister = (TextView) loMenu.findViewById(R.id.tvReg);
        ivRegister = (ImageView) loMenu.findViewById(R.id.ivReg);
        TextView tvLogout = (TextView) loMenu.findViewById(R.id.tvLogout);
        View viewMenuX = loMenu.findViewById(R.id.viewMenuX);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Tints the indeterminate spinner with red_bg. SRC_IN keeps the drawable's shape and
        // replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg), PorterDuff.Mode.SRC_IN);
        viewPopup = findViewById(R.id.loPopup);

        // Kept for fillData, responseDashboard, onItemClick and the logout intent.
        context = this;
        fontHelper = new FontHelper(this);
        packagesArr = new ArrayList<>();
        packagesArrHelper = new ArrayList<>();
        propertiesArr = new ArrayList<>();
        propertiesPromArr = new ArrayList<>();

        // Click Listeners
        viewHamburger.setOnClickListener(this);
        viewMenuX.setOnClickListener(this);
        // Set Fonts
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
        tvRegister.setTypeface(fontHelper.getExtraBold());
        tvLogout.setTypeface(fontHelper.getExtraBold());
        emptyRV.setTypeface(fontHelper.getRegular());
        tvTbOne.setText(languageHelper.getText(LanguageHelper.TAB_ONE));
        tvTbTwo.setText(languageHelper.getText(LanguageHelper.TAB_TWO));
        tvTbThree.setText(languageHelper.getText(LanguageHelper.TAB_THREE));

        // Show User PhoneNumber
        String userPhone = User.getPhoneNumber(this);
        // The stored phone number is passed through Common.phoneNumberPretty before it is shown in
        // the menu header.
        userPhone = Common.phoneNumberPretty( userPhone ) ;
        tvUserPhoneNumber.setText(userPhone);

        // Status Bar Color Green
        Window window = getWindow();
        // Translucent status is cleared and system bar backgrounds are enabled, because
        // setStatusBarColor has no visible effect without both.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.status_bar_green));

        if (Common.isOnline(this)) {

            // The spinner is shown and the menu is locked until responseDashboard handles the
            // result of the request.
            progressBar.setVisibility(View.VISIBLE);
            viewHamburger.setClickable(false);
            new DashboardTask(this, this).execute();

        } else {

            // Offline fallback that shows the last saved dashboard, or leaves the list unset if
            // none was saved.
            fillData();
        }
        // Menu labels are set here whichever branch ran, since they depend only on the stored
        // language.
        setMenuText();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Logs a "Paketi" analytics event on every creation of this screen.
        bundle.putString("Paketi","vsi paketi");
        mFirebaseAnalytics.logEvent("Paketi",bundle);

    }

    /**
     * Runs the same checks as onStart and then reloads data. Each redirect or request returns at
     * once, so fillData runs here only when the device is offline.
     */
    public void initTask() {

        // Logged In?
        if (!User.isUserLoggedIn(this)) {
            finish();
            return;
        }

        // Close Menu
        if (loMenu.getVisibility() == View.VISIBLE) {
            loMenu.setVisibility( View.GONE );
        }


        // A pending language change sends the user to the dashboard instead of reloading this
        // list.
        if ( Navigation.REFRESH_DASHBOARD ) {

            Intent intent = new Intent( this, DashboardActivity.class );
            startActivity( intent );
            finish();
            overridePendingTransition( 0, 0 );
            intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
            return;
        }

        if ( Common.isOnline( this ) ) {

            progressBar.setVisibility( View.VISIBLE );
            viewHamburger.setClickable( false );
            new DashboardTask( this, this ).execute();
            return;
        }

        fillData();
    }

    /**
     * Runs each time the screen becomes visible, including on return from menu sub-screens, so a
     * logout or a set REFRESH_DASHBOARD flag is acted on at that point.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Logged In?
        if ( !User.isUserLoggedIn( this ) ) {
            finish();
            return;
        }

        // Close Menu
        if ( loMenu.getVisibility() == View.VISIBLE ) {
            loMenu.setVisibility( View.GONE );
        }

        // Unlike initTask there is no return here, because nothing follows the redirect.
        if ( Navigation.REFRESH_DASHBOARD ) {

            Intent intent = new Intent( this, DashboardActivity.class );
            startActivity( intent );
            finish();
            overridePendingTransition( 0, 0 );
            intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
        }
    }

    /**
     * rlHome opens the dashboard and rlFillAccount opens balance top-up. Any other id leaves
     * intent null and does nothing.
     */
    public void didPressBtnToolbar ( View view ) {

        Intent intent = null;

        switch ( view.getId() ) {

            case R.id.rlHome:
                intent = new Intent( this, DashboardActivity.class );
                break;

            case R.id.rlFillAccount:
                intent = new Intent( this, FillBalanceActivity.class );
                break;

            default:
                break;
        }

        // The target is started and this screen is finished, so bottom-bar moves replace it
        // instead of stacking. overridePendingTransition(0, 0) turns off the switch animation.
        if ( intent != null ) {

            startActivity( intent );
            finish();
            overridePendingTransition( 0, 0 );
            intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
        }
    }

    @Override
    public void onClick ( View view ) {

        switch ( view.getId() ) {

            case R.id.viewMenuX:

                // The width is read at tap time, so the slide distance follows the current window
                // size.
                screenWidth = getWindow().getDecorView().getWidth();
                TranslateAnimation animationMenuAway = new TranslateAnimation( 0, screenWidth, 0, 0 );
                animationMenuAway.setDuration( 650 );
                // Without fill-after the menu snaps back to its laid-out place when the animation
                // ends. Hiding it in onAnimationEnd keeps it from reappearing.
                animationMenuAway.setFillAfter( false );
                animationMenuAway.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart ( Animation animation ) {
                    }

                    @Override
                    public void onAnimationEnd ( Animation animation ) {

                        Common.log( "animationEnded :)" );
                        loMenu.setVisibility( View.GONE );
                    }

                    @Override
                    public void onAnimationRepeat ( Animation animation ) {
                    }
                });

                loMenu.startAnimation( animationMenuAway );
                break;

            case R.id.viewHamburger:

                screenWidth = getWindow().getDecorView().getWidth();

                // Slides in from one full window width to the right of its resting position.
                TranslateAnimation animationMenuComing = new TranslateAnimation( screenWidth, 0, 0, 0 );
                animationMenuComing.setDuration( 650 );
                animationMenuComing.setFillAfter( false );
                // Must be visible before the animation starts, otherwise nothing would be drawn
                // while it slides in.
                loMenu.setVisibility( View.VISIBLE );
                loMenu.startAnimation( animationMenuComing );

                break;

            default:
                break;
        }
    }

    /**
     * Handles menu entries. Entries that set intent open a screen on top of this one without
     * finishing it, so Back returns here. The browser, language and logout entries act directly
     * and leave intent null.
     */
    public void didPressBtnMenu ( View view ) {

        Intent intent = null;
        FirebaseAnalytics mFirebaseAnalytics;
        Bundle bundle;

        switch ( view.getId() ) {

            case R.id.tvPretekliNakupi:

                intent = new Intent( this, VoucherHistoryActivity.class );
                break;

            case R.id.tvPreteklePolnitve:

                intent = new Intent( this, BalanceHistoryActivity.class );
                break;

            case R.id.tvPogojiUporabe:

                intent = new Intent( this, ConditionsOfUseActivity.class );
                break;

            case R.id.tvPogostaVprasanja:

                intent = new Intent( this, FaqActivity.class );
                break;

            case R.id.tvProdajnaMesta:

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                bundle = new Bundle();
                bundle.putString("Prodajna_mesta", "Prodajna_mesta");
                mFirebaseAnalytics.logEvent("Prodajna_mesta", bundle);



                // The address comes from languageHelper, so the page opened follows the stored
                // language. The analytics event is logged before the browser opens.
                Common.openBrowser( this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA) );
                break;

            case R.id.tvDodatneNastavitve:

                intent = new Intent( this, SettingsPinPukActivity.class );
                break;

            case R.id.registerll:  // Register
                // Opens a fixed registration page in the browser. This screen stays open
                // underneath.
                Uri adress = Uri.parse("https://registration.example/");
                Common.openBrowser( this, String.valueOf(adress) );
                break;

            // A language change needs a connection, and offline only a toast is shown. This entry
            // sets SI to EN and sets HR, EN or AL to SI; for example, a user on EN who taps it is
            // switched to SI and "Jezik" is logged as "SI".
            case R.id.tvLanguage:
                if ( Common.isOnline( this ) ) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    bundle = new Bundle();
                    switch(User.getLanguage(this)){
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this,Common.LANGUAGE_SI);
                            bundle.putString("Jezik","SI");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this,Common.LANGUAGE_SI);
                            bundle.putString("Jezik","SI");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this,Common.LANGUAGE_EN);
                            bundle.putString("Jezik","EN");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this,Common.LANGUAGE_SI);
                            bundle.putString("Jezik","SI");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);

                            break;
                    }
                    // Set even when the stored language matched no case. redirectToDashboard then
                    // replaces this screen with the dashboard straight away.
                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();

                } else {
                    Common.toastRelese( this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION) );
                }
                break;

            // This entry sets HR or AL to EN and sets EN or SI to HR; for example, SI becomes HR
            // and "Jezik" is logged as "HR".
            case R.id.tvLanguage2:
                if ( Common.isOnline( this ) ) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    bundle = new Bundle();
                    switch(User.getLanguage(this)){
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this,Common.LANGUAGE_EN);
                            bundle.putString("Jezik","EN");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this,Common.LANGUAGE_HR);
                            bundle.putString("Jezik","HR");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this,Common.LANGUAGE_HR);
                            bundle.putString("Jezik","HR");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this,Common.LANGUAGE_EN);
                            bundle.putString("Jezik","EN");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                    }

                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese( this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION) );
                }
                break;
            // This entry sets HR, EN or SI to AL and sets AL to HR, so a second tap goes from AL
            // back to HR.
            case R.id.tvLanguage3:
                if ( Common.isOnline( this ) ) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    bundle = new Bundle();
                    switch(User.getLanguage(this)){
                        case Common.LANGUAGE_HR:
                            System.out.println("LANGUAGE: LANGUAGE_HR");
                            User.saveLanguage(this,Common.LANGUAGE_AL);
                            bundle.putString("Jezik","AL");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_EN:
                            System.out.println("LANGUAGE: LANGUAGE_EN");
                            User.saveLanguage(this,Common.LANGUAGE_AL);
                            bundle.putString("Jezik","AL");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_SI:
                            System.out.println("LANGUAGE: LANGUAGE_SI");
                            User.saveLanguage(this,Common.LANGUAGE_AL);
                            bundle.putString("Jezik","AL");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                        case Common.LANGUAGE_AL:
                            System.out.println("LANGUAGE: LANGUAGE_AL");
                            User.saveLanguage(this,Common.LANGUAGE_HR);
                            bundle.putString("Jezik","HR");
                            mFirebaseAnalytics.logEvent("Jezik",bundle);
                            break;
                    }

                    Navigation.REFRESH_DASHBOARD = true;
                    redirectToDashboard();
                } else {
                    Common.toastRelese( this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION) );
                }
                break;

            // Logs the logout, clears the user through User.logoutUser and opens LoginActivity
            // with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing
            // LoginActivity in the task. This screen is then finished.
            case R.id.llOdjava: // Menu Logout
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                bundle = new Bundle();
                bundle.putString("Odjava", "Odjava");
                mFirebaseAnalytics.logEvent("Odjava", bundle);
                User.logoutUser( this );
                Intent intentLogout = new Intent( context, LoginActivity.class );
                intentLogout.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity( intentLogout );
                finish();
                break;

            default:

                break;
        }

        // Reached with a non-null intent only for the sub-screen entries, which are started
        // without finishing this one.
        if ( intent != null ) {
            startActivity( intent );
        }
    }

    /**
     * Fills every menu label from languageHelper for the stored language. The views are looked up
     * again inside loMenu, and tvRegister is reassigned to the same menu view found in onCreate.
     */
    public void setMenuText(){
        TextView tvPretekliNakupi = (TextView) loMenu.findViewById(R.id.tvPretekliNakupi);
        TextView tvPreteklePolnitve = (TextView) loMenu.findViewById(R.id.tvPreteklePolnitve);
        TextView tvPogojiUporabe = (TextView) loMenu.findViewById(R.id.tvPogojiUporabe);
        TextView tvPogostaVprasanja = (TextView) loMenu.findViewById(R.id.tvPogostaVprasanja);
        TextView tvProdajnaMesta = (TextView) loMenu.findViewById(R.id.tvProdajnaMesta);
        TextView tvLanguage = (TextView) loMenu.findViewById(R.id.tvLanguage);
        TextView tvLanguage2 = (TextView) loMenu.findViewById(R.id.tvLanguage2);
        TextView tvLanguage3 = (TextView) loMenu.findViewById(R.id.tvLanguage3);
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
     * Starts the dashboard and finishes this screen with no transition animation.
     */
    private void redirectToDashboard() {
        Intent intent = new Intent( this, DashboardActivity.class );
        startActivity( intent );
        finish();
        overridePendingTransition( 0, 0 );
        intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
    }

    List<Properties> mProperties = new ArrayList<>();

    private void fillData ( ) {

        Common.log( "PackagesActivity onStart()" );

        // Nothing to show without a saved dashboard.
        String dashboard = DashboardHelper.getDashboard( context );

        if ( dashboard == null ) {
            return;
        }

        Dashborad dashborad = new Dashborad();

        // Fills the passed Dashborad object from the saved text. Its packagesArr is read below.
        DashboardHelper.parseDashboardV2( this, dashboard, dashborad );

        // Cleared so that a later call, for example after an online reload, replaces the items
        // instead of appending to them.
        packagesArr.clear();

        // Three passes over the same items give a fixed order of "package", then "tariff", then
        // "zakup", each keeping the server's order. For example [tariff A, package B, zakup C,
        // package D] becomes [B, D, A, C]. Items with any other type id, or with a null id, are
        // left out.
        for ( IziPackage ip : dashborad.packagesArr ) {

            if (ip.type.getId() != null) {
                if (ip.type.getId().equals("package")) {
                    // setProps runs on each kept item before the adapter sees it.
                    ip.setProps();
                    packagesArr.add(ip);
                }
            }

        }

        for ( IziPackage ip : dashborad.packagesArr ) {

            if (ip.type.getId() != null) {
                if (ip.type.getId().equals("tariff")) {
                    ip.setProps();
                    packagesArr.add(ip);
                }
            }

        }

        for ( IziPackage ip : dashborad.packagesArr ) {

            if (ip.type.getId() != null) {
                if (ip.type.getId().equals("zakup")) {
                    ip.setProps();
                    packagesArr.add(ip);
                }
            }

        }

        // A new adapter is built on every call, bound to the same packagesArr list.
        adapter = new PackagesListAdapter(context, packagesArr,this);
        RecyclerView recyclerView = findViewById(R.id.listView);
        recyclerView.setLayoutManager( new LinearLayoutManager( context ) );
        // Nested scrolling is turned off so the list does not run its own nested scroll inside the
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // With no items of the three types left after filtering, the list area shows the localized
        // no-data text.
        if ( adapter.getItemCount() == 0 ) {
            emptyRV.setVisibility(View.VISIBLE);
            emptyRV.setText( languageHelper.getText(LanguageHelper.NO_DATA) );
        }

        // Register
        if ( !dashborad.isRegistered() ) {

            tvRegister.setVisibility( View.VISIBLE );
            ivRegister.setVisibility( View.VISIBLE );
        }
        else {

            tvRegister.setVisibility( View.GONE );
            ivRegister.setVisibility( View.GONE );
        }
    }

    /*
     * Server task response.
     */
    @Override
    public void responseDashboard ( int code, String data ) {

        switch ( code ) {

            case 200: // HTTP_OK

                progressBar.setVisibility( View.GONE );
                viewHamburger.setClickable( true );
                // Save the dashboard
                DashboardHelper.saveDashborad( context, data );

                fillData();
                break;

            case 401: // Unauthorized

                // This case leaves the spinner visible and the hamburger locked, and calls
                // User.getChalange with the context.
                User.getChalange( context );
                break;

            default: // Error

                progressBar.setVisibility( View.GONE );
                viewHamburger.setClickable( true );
                // Passes viewPopup and the code 7 to a PopupTask. Its completion arrives in
                // popupFinished.
                new PopupTask( this, this, viewPopup, 7 ).execute();
                break;
        }
    }

    @Override
    public void onItemClick ( int position ) {

        Intent i = new Intent( context, PackageNotActiveDetailV2Activity.class );
        // The position indexes packagesArr directly, which is valid because the adapter holds that
        // same list. The item's id is sent as the "packageId" extra.
        i.putExtra( "packageId", packagesArr.get( position ).getId() );
        context.startActivity( i );

    }

    /**
     * Takes no action for any notify code, so closing the popup only dismisses it.
     */
    @Override
    public void popupFinished ( int notifyCode ) {
    }
}
