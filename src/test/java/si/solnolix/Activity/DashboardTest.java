/*
 * Drives the dashboard screen under Robolectric against the stub backend and collector server: the
 * tariff, balance and unit rows, the registration banner, refresh online and offline, the language
 * switch and log out from the side menu, and a rejected token. The static dashboard() helper logs
 * a number in, builds the activity and returns only once its first load has ended, and other test
 * classes start from it too. Request counts are compared with exact numbers, so each check assumes
 * that only the calls made earlier in the same test have been counted.
 */
package si.solnolix.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ralnoro.mkt.mobile.sdk.SASCollector;

import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Model.User;
import si.solnolix.R;
import stubs.Backend;
import stubs.CollectorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static si.solnolix.TestSupport.await;
import static si.solnolix.TestSupport.awaitStartedActivity;
import static si.solnolix.TestSupport.awaitTasks;
import static si.solnolix.TestSupport.context;
import static si.solnolix.TestSupport.loggedIn;
import static si.solnolix.TestSupport.open;
import static si.solnolix.TestSupport.requests;
import static si.solnolix.TestSupport.setOnline;
import static si.solnolix.TestSupport.text;

// Issue 6, jobs 4 and 5: the dashboard against the backend replacement, its language switch and log out, and the 401 branch.
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Path whose request count shows whether a load or refresh actually reached the backend.
     */
    private static final String DASHBOARD = "/api/v2/dashboard";

    /**
     * The caller can read texts as soon as this returns, because the wait below covers the first
     * load.
     */
    static DashboardActivity dashboard(String number) throws Exception {
        loggedIn(number);
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The wait is on the progress view rather than on a text, so the helper works for
        // subscribers whatever data they have.
        await("the dashboard", () -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        return screen;
    }

    // the texts of a units row: name, value (or ∞), EU units name and value (or ∞)
    private static String row(DashboardActivity screen, int i) {
        // Row i is the i-th child of the wrapper, in the order the screen added them. An index
        // past the last child gives null, and the next line then throws.
        View row = ((ViewGroup) screen.findViewById(R.id.llRowWrapper)).getChildAt(i);
        StringBuilder texts = new StringBuilder(((TextView) row.findViewById(R.id.tvAvailableName)).getText());
        // Each pair holds a value text view and the infinity icon shown in its place; when the
        // icon is visible, "∞" is written instead of the text.
        int[][] values = {{R.id.tvAvailableValue, R.id.ivInfinity}, {R.id.tvAvailableValue2, R.id.ivInfinity2}};
        for (int[] value : values) {
            texts.append(" | ").append(row.findViewById(value[1]).getVisibility() == View.VISIBLE ? "∞"
                    : ((TextView) row.findViewById(value[0])).getText());
            // The EU units name is added only after the first value, giving name | value | EU name
            // | EU value; with empty EU texts the string ends in " |  | ".
            if (value[0] == R.id.tvAvailableValue)
                texts.append(" | ").append(((TextView) row.findViewById(R.id.tvRegisteredUnits)).getText());
        }
        return texts.toString();
    }

    @Test
    public void dashboardShowsBalanceAndUnitsRefreshesAndBindsIdentity() throws Exception {
        // Started before the dashboard is built, so the identity sent while the screen loads can
        // be looked up later by device ID.
        CollectorServer.start();
        DashboardActivity screen = dashboard("040111222");
        assertEquals("IZI Osnovni", text(screen, R.id.tvTariffName));
        assertEquals("12,50 €", text(screen, R.id.tvDobroimetje));
        assertEquals("Velja do 31.12.2026", text(screen, R.id.tvExpiresDobroimetje));
        assertEquals("Prenos podatkov | 5 GB | Prenos podatkov v EU | 3 GB", row(screen, 0));
        assertEquals("Klici in SMS | ∞ | Klici in SMS v EU | 1000 min", row(screen, 1));
        assertEquals(View.GONE, screen.findViewById(R.id.llRegister).getVisibility());
        String device = SASCollector.getInstance().getDeviceID();
        // The identity is keyed by the SDK's device ID and may arrive after the screen has loaded,
        // so it is polled before its value is read.
        await("the identity", () -> CollectorServer.identity(device) != null);
        assertEquals("s_100001", CollectorServer.identity(device).get("value").getAsString());

        // mistake: refresh while offline
        setOnline(false);
        screen.findViewById(R.id.flRefresh).performClick();
        // Offline the refresh only shows text 110 of the current language as a toast; the count
        // still at 1 proves no request was made.
        assertEquals(new LanguageHelper(context()).getText(110), ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests(DASHBOARD));
        setOnline(true);
        screen.findViewById(R.id.flRefresh).performClick();
        // Lets the online refresh finish, so the count reaches 2 and the balance is read from the
        // redrawn screen.
        awaitTasks();
        assertEquals(2, requests(DASHBOARD));
        assertEquals("12,50 €", text(screen, R.id.tvDobroimetje));
    }

    @Test
    public void unregisteredSubscriberSeesTheRegistrationBanner() throws Exception {
        DashboardActivity screen = dashboard("041222333");
        assertEquals("2,00 €", text(screen, R.id.tvDobroimetje));
        // This subscriber has no EU units, so both EU texts are empty.
        assertEquals("Prenos podatkov | 1 GB |  | ", row(screen, 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llRegister).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvReg).getVisibility());
        screen.findViewById(R.id.tvRegister).performClick();
        // The register link must start a VIEW intent for the registration page, not an activity of
        // the app.
        Intent browser = awaitStartedActivity(screen);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://registration.example/", browser.getDataString());
    }

    @Test
    public void languageSwitchFromTheMenuReloadsAndLogOutClearsTheState() throws Exception {
        DashboardActivity screen = dashboard("040111222");
        // Opens the side menu, which holds the language and log out entries clicked below.
        screen.findViewById(R.id.viewHamburger).performClick();

        // mistake: switching while offline changes nothing
        setOnline(false);
        // With no connection the click must leave the stored language at 1.
        screen.findViewById(R.id.tvLanguage).performClick();
        assertEquals(1, User.getLanguage(context()));
        setOnline(true);

        screen.findViewById(R.id.tvLanguage).performClick();
        // Online the stored language becomes 2 and the menu labels switch to English at once,
        // before any reload has finished.
        assertEquals(2, User.getLanguage(context()));
        assertEquals("USER", text(screen, R.id.tvUser));
        assertEquals("Log out", text(screen, R.id.tvLogout));
        // The reload runs in the background; its request is the second one the stub saw (index 1)
        // and must carry "en".
        awaitTasks();
        assertEquals("en", Backend.requests().get(1).language);
        assertEquals("Valid till 31.12.2026", text(screen, R.id.tvExpiresDobroimetje));
        // The amount format follows the language: "12,50 €" in Slovenian becomes "€12.50" in
        // English.
        assertEquals("€12.50", text(screen, R.id.tvDobroimetje));

        screen.findViewById(R.id.llOdjava).performClick();
        Intent login = awaitStartedActivity(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested as a bit, so other flags may be set on the same intent.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(User.isUserLoggedIn(context()));
        assertNull(User.getToken(context()));
        assertNull(DashboardHelper.getDashboard(context()));
        // A fresh splash routes to login, showing that the cleared state persisted beyond this
        // screen.
        open(awaitStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get()), LoginActivity.class);
    }

    @Test
    public void staleTokenGets401AndShowsNoData() throws Exception {
        loggedIn("040111222");
        // Replaces the saved token with one the stub backend rejects with 401.
        User.saveToken(context(), "expired");
        // Built directly instead of through dashboard(), skipping its progress wait; awaitTasks
        // lets the rejected call end before the checks.
        DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        awaitTasks();
        // Exactly one request means the 401 is not retried; no tariff text is filled, no popup
        // shows and no dashboard is stored.
        assertEquals(1, requests(DASHBOARD));
        assertEquals("", text(screen, R.id.tvTariffName));
        assertEquals(View.GONE, screen.findViewById(R.id.loPopup).getVisibility());
        assertNull(DashboardHelper.getDashboard(context()));
    }
}
