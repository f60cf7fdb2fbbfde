/*
 * Drives the package screens in Robolectric against the stubs.Backend server. The dashboard opens
 * the list, a row's "more" link opens the detail, the detail's activate button opens the
 * confirmation, and that screen's confirm button posts the activation. The list and detail
 * controllers are kept in fields so later steps can pause, stop and restart them in back-stack
 * order. Screens are compared as pipe-joined texts of their visible TextViews. Other tests bind
 * the adapters directly, or rewrite the saved dashboard JSON to reach the older detail screen's
 * price branches.
 */
package si.solnolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import si.solnolix.Activity.DashboardActivity;
import si.solnolix.Activity.PackageActivationFailActivity;
import si.solnolix.Activity.PackageActivationSuccessActivity;
import si.solnolix.Activity.PackageNotActiveDetailActivity;
import si.solnolix.Activity.PackageNotActiveDetailV2Activity;
import si.solnolix.Activity.PackagesActivity;
import si.solnolix.Activity.PackagesV2Activity;
import si.solnolix.Activity.adapter.PackagesListAdapter;
import si.solnolix.Activity.adapter.PackagesPropertiesAdapter;
import si.solnolix.Activity.adapter.PropertiesAdapter;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Model.IziPackage;
import si.solnolix.Model.Properties;
import si.solnolix.Model.User;
import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.solnolix.TestSupport.await;
import static si.solnolix.TestSupport.awaitStartedActivity;
import static si.solnolix.TestSupport.context;

/** Packages (issue 8): list, detail and activation from the dashboard against the backend replacement, and the older package screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PackagesTest {

    /**
     * Set by packagesFromDashboard. detailFromList reuses it, and the activation test restarts it.
     * It is null at the start of each test, because JUnit makes a new instance per test.
     */
    private ActivityController<PackagesV2Activity> list;
    /**
     * Set by detailFromList, so the activation test can stop and later restart the detail it
     * opened.
     */
    private ActivityController<PackageNotActiveDetailV2Activity> detail;

    @Before
    public void setUp() throws Exception {
        // Starts and reseeds the backend and stores a login for this number, so every test begins
        // from the same data.
        TestSupport.loggedIn("040111222");
        // The flag is static, so it is cleared here to keep an earlier test's value from reaching
        // the final assertion of the activation test.
        Navigation.REFRESH_DASHBOARD = false;
    }

    @Test
    public void listGroupsPackagesByTypeWithPromotionalPrices() throws Exception {
        RecyclerView rows = packagesFromDashboard().findViewById(R.id.listView);
        // A section title appears only where a row starts a new group. Row 1 continues row 0's
        // group and has none, while row 3 repeats the title after the tariff group. Row 0 shows
        // the promoted 15 GB and the price 7,99 €.
        assertEquals("PAKETI Z VKLJUČENIMI ENOTAMI|Internet 10 GB|10 GB prenosa podatkov za 30 dni|15|GB|Prenos podatkov|"
                + "5|GB|v EU|100|min|Klici|7,99 €|VEČ|", texts(rows.getChildAt(0)));
        assertEquals("Neomejeni klici|Neomejeni klici in SMS v Sloveniji|∞|Klici in SMS|4,50 €|VEČ|", texts(rows.getChildAt(1)));
        assertEquals("TARIFE|IZI Neomejeno|Neomejeni klici, SMS in 50 GB|50|GB|Prenos podatkov|∞|Klici in SMS|VEČ|", texts(rows.getChildAt(2)));
        assertEquals("PAKETI Z VKLJUČENIMI ENOTAMI|Zakup 1 GB|Enkratni zakup 1 GB|1|GB|Prenos podatkov|2 €|VEČ|", texts(rows.getChildAt(3)));
        ImageView open = rows.getChildAt(3).findViewById(R.id.imageView);
        // The row icon arrives after the first layout, so it is awaited.
        await("the row icon", () -> open.getDrawable() != null);

        // offline the list is the one saved, with no request
        int sent = Backend.requests().size();
        // The request count is taken before going offline, so an unchanged count shows the offline
        // screen sent nothing.
        online(false);
        // A second list, built while offline, is expected to show the saved dashboard's packages.
        RecyclerView saved = Robolectric.buildActivity(PackagesV2Activity.class).setup().get().findViewById(R.id.listView);
        await("the saved list", () -> saved.getChildCount() == 4);
        assertEquals(texts(rows), texts(saved));
        assertEquals(sent, Backend.requests().size());
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnData() {
        FrameLayout parent = new FrameLayout(context());
        // The first package has one data property, the second has a null type, and the third has
        // type "zakup".
        IziPackage internet = pkg("package", property("data", 10.0)), untyped = pkg(null), zakup = pkg("zakup");
        PackagesListAdapter packages = new PackagesListAdapter(context(), Arrays.asList(internet, untyped, zakup), position -> { });
        // One holder rebound to all three positions imitates recycling.
        PackagesListAdapter.PackagesListViewHolder row = packages.onCreateViewHolder(parent, 0);
        packages.onBindViewHolder(row, 0);
        packages.onBindViewHolder(row, 1);
        // A row without properties leaves the attributes list with no adapter, not the one from
        // the previous bind.
        assertEquals(null, ((RecyclerView) row.itemView.findViewById(R.id.rv_attributes)).getAdapter());
        packages.onBindViewHolder(row, 2);
        // The "zakup" row gets the same section title as "package", and only that title remains
        // visible.
        assertEquals("PAKETI Z VKLJUČENIMI ENOTAMI|", texts(row.itemView.findViewById(R.id.tvSectionTitle)));

        // a promoted amount, an EU row, then a row whose promotion has no amount
        Properties calls = property("calls", 100.0), eu = property("data", 5.0);
        eu.setEUUnit(true);
        // The second list holds the promotional properties, matched by name: data 15 promotes data
        // 10, and calls has a promotion with no amount.
        PropertiesAdapter properties = new PropertiesAdapter(context(), Arrays.asList(property("data", 10.0), eu, calls),
                Arrays.asList(property("data", 15.0), property("calls", null)));
        PropertiesAdapter.PropertiesViewHolder unit = properties.onCreateViewHolder(parent, 0);
        // All three are bound into one holder, so only the last bind's text should remain.
        for (int i = 0; i < 3; i++)
            properties.onBindViewHolder(unit, i);
        // Calls shows its own 100 because its promotion has no amount, with no "15" or EU text
        // left from the earlier binds.
        assertEquals("100|min|calls|", texts(unit.itemView));

        // The older ListView adapter gets the same two kinds of list and should render the calls
        // row the same way.
        PackagesPropertiesAdapter older = new PackagesPropertiesAdapter(context(), 0, Collections.singletonList(calls),
                Collections.singletonList(property("calls", null)));
        assertEquals(1, older.getCount());
        assertEquals("100|min|calls|", texts(older.getView(0, null, parent)));
    }

    @Test
    public void detailShowsPropertiesNotesAttributesAndPromotion() throws Exception {
        PackageNotActiveDetailV2Activity screen = detailFromList(0);
        // The alternative description states the EU share of the package.
        assertEquals("Internet 10 GB|10 GB prenosa podatkov za 30 dni|Od tega 5 GB v EU|", text(screen, R.id.tvTitle, R.id.tvDescription, R.id.tvAltDescription));
        RecyclerView properties = screen.findViewById(R.id.rv_properties);
        await("the properties", () -> properties.getChildCount() == 3);
        // The data row shows both the regular 10 and the promoted 15.
        assertEquals("10|15|GB|10 GB|Prenos podatkov v Sloveniji|", texts(properties.getChildAt(0)));
        // The EU row shows no visible text in the properties list.
        assertEquals("", texts(properties.getChildAt(1)));
        assertEquals("100|min|100 minut|Klici v Sloveniji|", texts(properties.getChildAt(2)));
        assertEquals("Paket se po 30 dneh samodejno obnovi, če je na računu dovolj dobroimetja.|", texts(screen.findViewById(R.id.lv_notice)));
        View included = ((ViewGroup) screen.findViewById(R.id.llFakeListView)).getChildAt(0);
        assertEquals("Hitrost do 100 Mbit/s|", texts(included));
        // getCreatedFromResId tells which resource the included item's icon was loaded from.
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) included.findViewById(R.id.imgPackageIncluded)).getDrawable()).getCreatedFromResId());
        assertEquals("+5 GB v akciji|", texts(screen.findViewById(R.id.listViewPromotion)));
        // Struck regular price, promotional price, then recurrence.
        assertPrices(screen, "10 €", "7,99 €", "30 dni");

        // a package no longer in the catalogue shows an empty screen
        Intent gone = new Intent(context(), PackageNotActiveDetailV2Activity.class).putExtra("packageId", 999);
        // Id 999 is not in the catalogue, so the title is empty and the string is just the
        // separator.
        assertEquals("|", text(Robolectric.buildActivity(PackageNotActiveDetailV2Activity.class, gone).setup().get(), R.id.tvTitle));
    }

    // a package missing from the saved dashboard: the activate button of either detail screen opens nothing
    @Test
    public void missingPackageActivatesNothing() throws Exception {
        // Saves the dashboard that both detail screens read.
        packagesFromDashboard();
        Intent gone = new Intent().putExtra("packageId", 999);
        for (Class<? extends Activity> type : Arrays.asList(PackageNotActiveDetailActivity.class, PackageNotActiveDetailV2Activity.class)) {
            Activity screen = Robolectric.buildActivity(type, gone).setup().get();
            screen.findViewById(R.id.rlActivate).performClick();
            // No activity is started for the missing package.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void promotionPricing() throws Exception {
        // Language 2 switches to English formatting: the euro sign comes before the amount and a
        // dot replaces the comma. The detail puts a space after the sign, while the list does not.
        User.saveLanguage(context(), 2);
        RecyclerView rows = packagesFromDashboard().findViewById(R.id.listView);
        assertTrue(texts(rows.getChildAt(0)).endsWith("|€7.99|MORE|"));
        assertPrices(detailFromList(0), "€10", "€ 7.99", "30 dni");
        // Row 1 has no promotion, so the struck price is hidden and the middle circle shows the
        // regular price.
        PackageNotActiveDetailV2Activity regular = detailFromList(1);
        assertEquals(View.GONE, regular.findViewById(R.id.tvCircleTop).getVisibility());
        assertEquals("€4.50|", text(regular, R.id.tvCircleMiddle));
    }

    @Test
    public void activationChargesThePromotionalPriceAndTheDashboardShowsIt() throws Exception {
        PackageNotActiveDetailV2Activity screen = detailFromList(0);
        screen.findViewById(R.id.rlActivate).performClick();
        PackageActivationSuccessActivity confirm = start(awaitStartedActivity(screen), PackageActivationSuccessActivity.class);
        // The detail is paused and stopped as if the confirmation covered it, so the later restart
        // resumes it.
        detail.pause().stop();
        assertEquals("Internet 10 GB|Paket Internet 10 GB bo aktiviran takoj.|7,99 €|30 dni|", text(confirm, R.id.tvTitle, R.id.tvNewFix, R.id.tvBalance, R.id.tvBalancePerMounth));

        // Offline, the confirm button only shows LanguageHelper text 110. The POST count below
        // shows it sent nothing.
        online(false);
        confirm.findViewById(R.id.rlConfirm).performClick();
        assertEquals(new LanguageHelper(context()).getText(110), ShadowToast.getTextOfLatestToast());
        online(true);
        confirm.findViewById(R.id.rlConfirm).performClick();
        View popup = confirm.findViewById(R.id.loPopup);
        await("the popup", () -> popup.getVisibility() == View.VISIBLE);
        assertEquals("Aktivacija uspela|Internet 10 GB je aktiviran. Z računa je bilo odšteto 7,99 €.|", texts(popup));
        assertEquals(R.mipmap.icon_success, shadowOf(((ImageView) popup.findViewById(R.id.imgPopupStatus)).getDrawable()).getCreatedFromResId());
        // The confirmation closes itself after the popup.
        await("the confirmation to close", confirm::isFinishing);
        // Exactly one POST across the offline and online clicks.
        assertEquals(1, Backend.requests().stream().filter(r -> r.method.equals("POST")).count());

        // back through the detail (closes) to the list, which opens the refreshed dashboard
        detail.restart();
        assertTrue(detail.get().isFinishing());
        list.restart();
        DashboardActivity dashboard = start(awaitStartedActivity(list.get()), DashboardActivity.class);
        await("the dashboard", () -> dashboard.findViewById(R.id.progress).getVisibility() == View.GONE);
        // The balance is fetched again from the backend after the charge.
        assertEquals("4,51 €|", text(dashboard, R.id.tvDobroimetje));
        String units = texts(dashboard.findViewById(R.id.llRowWrapper));
        // units is passed as the failure message so a mismatch shows the whole text.
        assertTrue(units, units.contains("20 GB") && units.contains("8 GB"));
        // Loading the dashboard leaves the refresh flag cleared.
        assertFalse(Navigation.REFRESH_DASHBOARD);
    }

    @Test
    public void activationTheBalanceDoesNotCoverFails() throws Exception {
        // Logs in a second subscriber, whose balance of 2,00 € cannot cover the 7,99 € price, with
        // the backend reseeded.
        TestSupport.loggedIn("041222333");
        packagesFromDashboard();
        // Opens the confirmation directly for package 101, which the popup names as Internet 10
        // GB.
        Intent intent = new Intent(context(), PackageActivationSuccessActivity.class).putExtra("packageId", 101);
        PackageActivationSuccessActivity confirm = start(intent, PackageActivationSuccessActivity.class);
        confirm.findViewById(R.id.rlConfirm).performClick();
        View popup = confirm.findViewById(R.id.loPopup);
        await("the popup", () -> popup.getVisibility() == View.VISIBLE);
        assertEquals("Aktivacija ni uspela|Za Internet 10 GB (7,99 €) na računu ni dovolj dobroimetja (2,00 €).|", texts(popup));
        assertEquals(R.mipmap.icon_fail, shadowOf(((ImageView) popup.findViewById(R.id.imgPopupStatus)).getDrawable()).getCreatedFromResId());
        // A failed activation leaves the backend balance unchanged.
        assertEquals(2.0, Backend.balance("041222333"), 0);
        await("the confirmation to close", confirm::isFinishing);
    }

    @Test
    public void olderScreensShowThePackagesFromTheSameData() throws Exception {
        // Built directly, without passing through the dashboard.
        PackagesActivity packages = Robolectric.buildActivity(PackagesActivity.class).setup().get();
        ViewGroup rows = packages.findViewById(R.id.listView);
        await("the packages", () -> rows.getChildCount() == 4);
        // Empty segments are TextViews that are visible but empty.
        assertEquals("PAKETI Z VKLJUČENIMI ENOTAMI|Internet 10 GB||15||10 GB prenosa podatkov za 30 dni|7,99 €|VEČ||", texts(rows.getChildAt(0)));
        // The older list puts the tariff at index 3, where the V2 list has it at index 2.
        assertEquals("TARIFE|IZI Neomejeno||||Neomejeni klici, SMS in 50 GB||VEČ||", texts(rows.getChildAt(3)));
        rows.getChildAt(0).findViewById(R.id.llPackageDetail).performClick();
        PackageNotActiveDetailActivity old = start(awaitStartedActivity(packages), PackageNotActiveDetailActivity.class);
        assertEquals("Internet 10 GB|10 GB prenosa podatkov za 30 dni|15|", text(old, R.id.tvTitle, R.id.tvDescription, R.id.tvUnits));
        // The older detail shows the regular price with cents, 10,00 €, where the V2 detail shows
        // 10 €.
        assertPrices(old, "10,00 €", "7,99 €", "30 dni");
        assertEquals("+5 GB v akciji|", texts(old.findViewById(R.id.listViewPromotion)));
        assertEquals("Hitrost do 100 Mbit/s|", texts(old.findViewById(R.id.llFakeListView)));

        // the fail screen shows no package, only the subscriber's menu (PackageActiveDetailActivity shows an empty layout)
        Intent one = new Intent().putExtra("packageId", 101);
        PackageActivationFailActivity fail = Robolectric.buildActivity(PackageActivationFailActivity.class, one).setup().get();
        // The number is shown in groups of three digits.
        assertEquals("040 111 222|", text(fail, R.id.tvUserPhoneNumber));

        // logged out, the screens close
        User.saveUserLoggedIn(context(), false);
        // With the login cleared, both screens are finishing right after setup.
        assertTrue(Robolectric.buildActivity(PackageActivationFailActivity.class, one).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(PackagesActivity.class).setup().get().isFinishing());
    }

    // the older detail shows a price's cents in each branch: a promotion not active, one without a price of its own, none
    @Test
    public void olderDetailShowsPricesWithCents() throws Exception {
        packagesFromDashboard();
        // Edits start from the saved backend data, and the JSON is saved again before each screen
        // is built.
        JSONObject saved = new JSONObject(DashboardHelper.getDashboard(context()));
        JSONObject internet = saved.getJSONObject("response").getJSONArray("packages").getJSONObject(0);
        // A regular price with cents, so the cents show in every branch.
        internet.getJSONObject("price").put("amount", 9.99);
        // With the promotion inactive, the older detail is still expected to strike 9,99 € and
        // show 7,99 €.
        internet.getJSONObject("promotion").put("active", false);
        assertPrices(olderDetail(saved, 101), "9,99 €", "7,99 €", "30 dni");
        // Active but without a price of its own, the middle circle shows only the regular 9,99 €.
        internet.getJSONObject("promotion").put("active", true).remove("price");
        assertEquals("9,99 €|", text(olderDetail(saved, 101), R.id.tvCircleMiddle));
        // Package 102 has no promotion.
        assertEquals("4,50 €|", text(olderDetail(saved, 102), R.id.tvCircleMiddle));
    }

    //region Steps

    private static IziPackage pkg(String type, Properties... properties) {
        IziPackage pkg = new IziPackage();
        pkg.type.setId(type);
        pkg.propertiesArr.addAll(Arrays.asList(properties));
        // Both lists get the same properties, so an adapter reading either one sees the same data.
        pkg.filteredProps.addAll(Arrays.asList(properties));
        return pkg;
    }

    private static Properties property(String name, Double amount) {
        Properties property = new Properties();
        property.setName(name);
        property.setAmount(amount);
        // The unit "min" and the descriptions set to the name make each bound row read as amount,
        // unit and name.
        property.setUnitType("min");
        property.setDescription(name);
        property.setShortDescription(name);
        return property;
    }

    // The packages list as the dashboard's toolbar opens it, filled from the replacement
    private PackagesV2Activity packagesFromDashboard() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        await("the dashboard", () -> dashboard.findViewById(R.id.progress).getVisibility() == View.GONE);
        dashboard.findViewById(R.id.rlSparPackage).performClick();
        Intent intent = awaitStartedActivity(dashboard);
        assertEquals(PackagesV2Activity.class.getName(), intent.getComponent().getClassName());
        // Kept so that detailFromList and the activation test can drive this list's lifecycle.
        list = Robolectric.buildActivity(PackagesV2Activity.class, intent).setup();
        RecyclerView rows = list.get().findViewById(R.id.listView);
        // The rows arrive from the backend asynchronously.
        await("the packages", () -> rows.getChildCount() == 4);
        return list.get();
    }

    // The detail of a list row, opened with its "more" link
    private PackageNotActiveDetailV2Activity detailFromList(int row) throws Exception {
        // The list is opened on first use only, so several details can come from one list.
        if (list == null)
            packagesFromDashboard();
        RecyclerView rows = list.get().findViewById(R.id.listView);
        rows.getChildAt(row).findViewById(R.id.tvMore).performClick();
        Intent intent = awaitStartedActivity(list.get());
        assertEquals(PackageNotActiveDetailV2Activity.class.getName(), intent.getComponent().getClassName());
        // Stopped as if the detail now covered it.
        list.pause().stop();
        detail = Robolectric.buildActivity(PackageNotActiveDetailV2Activity.class, intent).setup();
        return detail.get();
    }

    // The older detail of a package, from the dashboard saved as given
    private static PackageNotActiveDetailActivity olderDetail(JSONObject dashboard, int packageId) {
        // Overwrites the saved dashboard, so the screen reads the edited JSON.
        DashboardHelper.saveDashborad(context(), dashboard.toString());
        return Robolectric.buildActivity(PackageNotActiveDetailActivity.class, new Intent().putExtra("packageId", packageId)).setup().get();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Fails if the intent names a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; a connected Wi-Fi network reads as online.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void assertPrices(Activity screen, String regular, String shown, String recurrence) {
        TextView top = screen.findViewById(R.id.tvCircleTop);
        // The regular price must be drawn struck through.
        assertTrue((top.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(regular + "|" + shown + "|" + recurrence + "|", text(screen, R.id.tvCircleTop, R.id.tvCircleMiddle, R.id.tvCircleBottom));
    }

    private static String text(Activity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids)
            out.append(((TextView) screen.findViewById(id)).getText()).append("|");
        return out.toString();
    }

    // The texts of the shown TextViews under a view, in layout order
    private static String texts(View view) {
        // Hidden views and everything under them add nothing, so hidden branches drop out of the
        // string.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // A visible TextView adds its text even when empty, giving a bare "|".
        if (view instanceof TextView)
            return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    //endregion
}
