/*
 * Clicks the toolbar, side menu and menu screen entries and checks the class of each activity
 * started, using opened(), which clicks a view and returns the class name of the intent it
 * started. The second test covers the static Navigation.REFRESH_DASHBOARD flag: a language switch
 * away from the dashboard sets it and finishes the screen, screens built while it is set finish or
 * start the dashboard, and opening the dashboard clears it. Because the flag is static, its value
 * carries from each step to the next.
 */
package si.solnolix.Activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.solnolix.Helper.Navigation;
import si.solnolix.Model.User;
import si.solnolix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static si.solnolix.TestSupport.awaitStartedActivity;
import static si.solnolix.TestSupport.context;
import static si.solnolix.TestSupport.loggedIn;
import static si.solnolix.TestSupport.open;

// Issue 9, job 6: the toolbar and menus among the screens, and the way back to the dashboard after a success (Navigation.REFRESH_DASHBOARD).
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static String opened(Activity screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        // An implicit intent has no component, so a click that opens the browser throws here
        // instead of returning a name.
        return awaitStartedActivity(screen).getComponent().getClassName();
    }

    @Test
    public void toolbarAndMenusOpenTheirScreens() throws Exception {
        DashboardActivity dashboard = DashboardTest.dashboard("040111222");
        dashboard.findViewById(R.id.viewHamburger).performClick();
        // The menu stays open, so its entries are clicked one after another without reopening it.
        assertEquals(VoucherHistoryActivity.class.getName(), opened(dashboard, R.id.tvPretekliNakupi));
        assertEquals(BalanceHistoryActivity.class.getName(), opened(dashboard, R.id.tvPreteklePolnitve));
        // From the dashboard this entry opens the PIN/PUK screen, while in MenuActivity the same
        // id opens SettingsActivity.
        assertEquals(SettingsPinPukActivity.class.getName(), opened(dashboard, R.id.tvDodatneNastavitve));
        assertEquals(FillBalanceActivity.class.getName(), opened(dashboard, R.id.rlFillAccount));
        assertEquals(PackagesV2Activity.class.getName(), opened(dashboard, R.id.rlSparPackage));
        // The dashboard is finishing after these clicks; the check does not show which click
        // finished it.
        assertTrue(dashboard.isFinishing());

        BalanceHistoryActivity history = Robolectric.buildActivity(BalanceHistoryActivity.class).setup().get();
        history.findViewById(R.id.viewHamburger).performClick();
        assertEquals(VoucherHistoryActivity.class.getName(), opened(history, R.id.tvPretekliNakupi));
        assertEquals(ConditionsOfUseActivity.class.getName(), opened(history, R.id.tvPogojiUporabe));
        assertEquals(FaqActivity.class.getName(), opened(history, R.id.tvPogostaVprasanja));
        assertEquals(SettingsPinPukActivity.class.getName(), opened(history, R.id.tvDodatneNastavitve));
        // The back arrow finishes the history instead of starting another screen.
        history.findViewById(R.id.viewBack).performClick();
        assertTrue(history.isFinishing());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(BalanceHistoryActivity.class.getName(), opened(menu, R.id.tvPreteklePolnitve));
        assertEquals(VoucherHistoryActivity.class.getName(), opened(menu, R.id.tvPretekliNakupi));

        // the login screens' info icon and back arrow
        LoginNumberInputActivity number = Robolectric.buildActivity(LoginNumberInputActivity.class).setup().get();
        assertEquals(FaqActivity.class.getName(), opened(number, R.id.viewInfo));
        // On the login screens the arrow starts the previous screen explicitly.
        assertEquals(LoginActivity.class.getName(), opened(number, R.id.viewArrow));
        LoginSmsInputActivity sms = Robolectric.buildActivity(LoginSmsInputActivity.class).setup().get();
        assertEquals(FaqActivity.class.getName(), opened(sms, R.id.viewInfo));
        assertEquals(LoginNumberInputActivity.class.getName(), opened(sms, R.id.viewArrow));
    }

    @Test
    public void afterASuccessTheScreensReturnToTheDashboard() throws Exception {
        loggedIn("040111222");
        // a language switch outside the dashboard returns to it, to be reloaded
        BalanceHistoryActivity history = Robolectric.buildActivity(BalanceHistoryActivity.class).setup().get();
        // Switching the language here stores 2 and sets the static flag.
        history.findViewById(R.id.tvLanguage).performClick();
        assertEquals(2, User.getLanguage(context()));
        assertTrue(Navigation.REFRESH_DASHBOARD);
        // The intent the switch started is kept and opened after the other screens have been
        // checked.
        Intent back = awaitStartedActivity(history);
        assertTrue(history.isFinishing());

        // screens left open under a success popup (which leaves the flag set) give way to the dashboard
        VoucherHistoryActivity vouchers = Robolectric.buildActivity(VoucherHistoryActivity.class).setup().get();
        // Built while the flag is still set, the voucher history finishes straight away.
        assertTrue(vouchers.isFinishing());
        FillBalanceActivity fill = Robolectric.buildActivity(FillBalanceActivity.class).setup().get();
        // The fill and package screens instead start the dashboard while the flag stays set.
        assertEquals(DashboardActivity.class.getName(), awaitStartedActivity(fill).getComponent().getClassName());
        PackagesV2Activity packages = Robolectric.buildActivity(PackagesV2Activity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), awaitStartedActivity(packages).getComponent().getClassName());
        open(back, DashboardActivity.class);
        // Opening the dashboard clears the flag, and both screens are finishing by then.
        assertFalse(Navigation.REFRESH_DASHBOARD);
        assertTrue(fill.isFinishing() && packages.isFinishing());
    }
}
