/*
 * Checks the balance history screen reached from the dashboard menu, both with a live load and
 * offline from the dashboard stored by the earlier load, and the settings path from the menu
 * screen to the LTE switch and the PIN and PUK values. firstRow() reads the first history row
 * straight from the list adapter, so no layout pass is needed before reading it.
 */
package si.solnolix.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import si.solnolix.Helper.LanguageHelper;
import si.solnolix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.solnolix.TestSupport.await;
import static si.solnolix.TestSupport.awaitStartedActivity;
import static si.solnolix.TestSupport.context;
import static si.solnolix.TestSupport.loggedIn;
import static si.solnolix.TestSupport.open;
import static si.solnolix.TestSupport.requests;
import static si.solnolix.TestSupport.setOnline;
import static si.solnolix.TestSupport.text;

// Issue 9, jobs 1 to 3: balance history (online and from the stored dashboard), PIN/PUK, settings and LTE settings.
@RunWith(RobolectricTestRunner.class)
public class HistoryAndSettingsTest {

    private static String firstRow(BalanceHistoryActivity screen) {
        ListView list = screen.findViewById(R.id.listView);
        // A null convertView makes the adapter build a new row view for position 0.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tvTitle)).getText() + " / " + ((TextView) row.findViewById(R.id.tvSubtitle)).getText();
    }

    @Test
    public void balanceHistoryFromTheMenuAlsoOfflineFromTheStoredDashboard() throws Exception {
        // Starts from the shared dashboard helper, so a loaded dashboard has been stored before
        // the history is opened.
        DashboardActivity dashboard = DashboardTest.dashboard("040111222");
        dashboard.findViewById(R.id.viewHamburger).performClick();
        dashboard.findViewById(R.id.tvPreteklePolnitve).performClick();
        BalanceHistoryActivity history = open(awaitStartedActivity(dashboard), BalanceHistoryActivity.class);
        await("the history", () -> history.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(1, history.<ListView>findViewById(R.id.listView).getCount());
        assertEquals("Polnitev za 10 EUR / Datum polnitve : 01.06.2026", firstRow(history));
        // By now the count has reached 2, one more than the dashboard's own load.
        assertEquals(2, requests("/api/v2/dashboard"));

        setOnline(false);
        // The side menu opened earlier is clicked again without being reopened.
        dashboard.findViewById(R.id.tvPreteklePolnitve).performClick();
        BalanceHistoryActivity offline = open(awaitStartedActivity(dashboard), BalanceHistoryActivity.class);
        assertEquals(new LanguageHelper(context()).getText(110), ShadowToast.getTextOfLatestToast());
        // Offline the screen shows text 110 as a toast yet still lists the same row, taken from
        // the stored dashboard, and makes no new request.
        assertEquals("Polnitev za 10 EUR / Datum polnitve : 01.06.2026", firstRow(offline));
        assertEquals(2, requests("/api/v2/dashboard"));
    }

    @Test
    public void settingsFromMenuActivityOpenLteAndPinPuk() throws Exception {
        // Logs the second number in, then builds the menu screen directly instead of going through
        // the dashboard.
        loggedIn("041222333");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.tvDodatneNastavitve).performClick();
        SettingsActivity settings = open(awaitStartedActivity(menu), SettingsActivity.class);
        LanguageHelper texts = new LanguageHelper(context());
        // The title must be text 123 of the current language.
        assertEquals(texts.getText(123), text(settings, R.id.tvSettingsTitle));

        settings.findViewById(R.id.tvSettingsLTE).performClick();
        SettingsLteActivity lte = open(awaitStartedActivity(settings), SettingsLteActivity.class);
        assertEquals(texts.getText(121), text(lte, R.id.SettingsLTE_tvLTE4G));
        lte.findViewById(R.id.SettingsLTE_ivSwitch).performClick();
        // One click must log a message under the switch's tag ending in "true"; get(0) throws if
        // nothing was logged.
        assertTrue(ShadowLog.getLogsForTag("SettingsLTE_ivSwitch").get(0).msg.endsWith("true"));
        lte.findViewById(R.id.SettingsLTE_viewX).performClick();
        assertTrue(lte.isFinishing());

        settings.findViewById(R.id.tvSettingsPIN_PUK).performClick();
        SettingsPinPukActivity pinPuk = open(awaitStartedActivity(settings), SettingsPinPukActivity.class);
        // The PIN arrives from a background load, so it is polled; the PUK is checked only after
        // that wait has passed.
        await("the PIN", () -> text(pinPuk, R.id.SettingsPINPUK_PIN_tv).equals("4321"));
        assertEquals("87654321", text(pinPuk, R.id.SettingsPINPUK_PUK_tv));
        settings.findViewById(R.id.viewSettingsX).performClick();
        // The settings X finishes that screen even with the LTE and PIN/PUK screens started from
        // it.
        assertTrue(settings.isFinishing());
    }
}
