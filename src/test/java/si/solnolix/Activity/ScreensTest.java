/*
 * Starts each listed activity under Robolectric with a logged-in user and a saved language, then
 * checks that it stays open, has a content view and, where a text is given, shows it somewhere
 * visible. The runner takes each row from screens() and passes it to the constructor, one test run
 * per row. The test stores the login and the language, builds an intent carrying the row's extras,
 * starts the activity and waits for its background tasks. It then walks the window's view tree
 * with shows().
 */
package si.solnolix.Activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import si.solnolix.Helper.Common;
import si.solnolix.Model.User;
import si.solnolix.TestSupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every activity opens with its layout, given the extras it reads, and shows the texts it sets in the chosen language. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    /**
     * One shared empty array for every row without extras; the extras loop then runs zero times.
     */
    private static final Object[] NONE = {};

    // activity, language, a text it sets from LanguageHelper (null: it sets none), extras it reads
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static List<Object[]> screens() {
        // Each row's four entries map in order onto the constructor's parameters. The run name
        // "{0} {1}" adds the language to the activity name, so the two LoginActivity rows get
        // different names.
        return Arrays.asList(new Object[][]{
                {"SplashActivity", Common.LANGUAGE_EN, null, NONE},
                {"ForceUpdateActivity", Common.LANGUAGE_EN, "Time for something new", NONE},
                {"LanguageActivity", Common.LANGUAGE_EN, null, NONE},
                {"InfoActivity", Common.LANGUAGE_EN, "Without price rise", NONE},
                {"LoginActivity", Common.LANGUAGE_EN, "Welcome", NONE},
                {"LoginActivity", Common.LANGUAGE_SI, "Dobrodošli", NONE},
                {"LoginNumberInputActivity", Common.LANGUAGE_EN, "Enter your phone number", NONE},
                {"LoginSmsInputActivity", Common.LANGUAGE_EN, "Didn't receive a one-time code?", NONE},
                {"DashboardActivity", Common.LANGUAGE_EN, "CREDIT", NONE},
                {"FillBalanceActivity", Common.LANGUAGE_EN, "TOP UP THE ACCOUNT", NONE},
                {"CreditCardActivity", Common.LANGUAGE_EN, null,
                        new Object[]{"redirectWebViewUrl", "https://api.service.example/pay/1000", "selectedVoucjerId", 1}},
                {"VoucherHistoryActivity", Common.LANGUAGE_EN, "PURCHASE HISTORY", NONE},
                {"VoucherDetailActivity", Common.LANGUAGE_EN, "SEND A VALUE CARD", new Object[]{"voucherId", 1000, "historyType", 1}},
                {"VoucherSendActivity", Common.LANGUAGE_EN, "Top up another user's account", new Object[]{"voucherCode", "1111222233334444"}},
                {"BalanceHistoryActivity", Common.LANGUAGE_EN, "TOP-UP HISTORY", NONE},
                {"ConditionsOfUseActivity", Common.LANGUAGE_EN, "TERMS OF USE", NONE},
                {"FaqActivity", Common.LANGUAGE_EN, "FAQ", NONE},
                {"PackagesV2Activity", Common.LANGUAGE_EN, "PACKAGES AND TARIFFS", NONE},
                {"PackageNotActiveDetailV2Activity", Common.LANGUAGE_EN, "ACTIVATE THE PACKAGE", new Object[]{"packageId", 101}},
                {"PackageActivationSuccessActivity", Common.LANGUAGE_EN, "ACTIVATE THE PLAN", new Object[]{"packageId", 101}},
                {"SettingsPinPukActivity", Common.LANGUAGE_EN, "The factory-set PIN code", NONE},
                {"SettingsActivity", Common.LANGUAGE_EN, "ADDITIONAL SETTINGS", NONE},
                {"SettingsLteActivity", Common.LANGUAGE_EN, "No extra charge.", NONE},
                {"MenuActivity", Common.LANGUAGE_EN, null, NONE},
                {"PackagesActivity", Common.LANGUAGE_EN, "PACKAGES AND TARIFFS", NONE},
                {"PackageNotActiveDetailActivity", Common.LANGUAGE_EN, "ACTIVATE THE PACKAGE", new Object[]{"packageId", 101}},
                {"PackageActivationFailActivity", Common.LANGUAGE_EN, null, NONE},
                {"PackageActiveDetailActivity", Common.LANGUAGE_EN, null, NONE},
                {"TestActivity", Common.LANGUAGE_EN, null, NONE},
        });
    }

    private final String activity;
    private final int language;
    private final String text;
    private final Object[] extras;

    /**
     * The parameterized runner calls this once per row, passing the row's elements in order.
     */
    public ScreensTest(String activity, int language, String text, Object[] extras) {
        this.activity = activity;
        this.language = language;
        this.text = text;
        this.extras = extras;
    }

    @Test
    public void opensWithItsLayoutAndTexts() throws Exception {
        // Login and language are stored before the activity is built, so its onCreate, run by
        // setup(), already finds them.
        TestSupport.loggedIn("040111222");
        User.saveLanguage(TestSupport.context(), language);
        // The row's name must be a class in the si.solnolix.Activity package; a misspelt name
        // fails here with ClassNotFoundException.
        Intent intent = new Intent(TestSupport.context(), Class.forName("si.solnolix.Activity." + activity));
        // Extras are read as key/value pairs, two entries at a time, so the array needs an even
        // length. For example, {"voucherId", 1000, "historyType", 1} adds two int extras. Integer
        // values go in as int extras and every other value is cast to String, so a value of any
        // other type throws ClassCastException.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer)
                intent.putExtra((String) extras[i], (int) extras[i + 1]);
            else
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }

        // setup() drives the activity through create, start and resume before the checks.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TestSupport.awaitTasks(); // the screen's requests answer now, not in the next test's setup, where no application is set

        // A screen that finishes itself during its lifecycle, for example over a missing extra,
        // fails here.
        assertFalse(screen.isFinishing());
        // The shadow's content view stays null when the activity never called setContentView.
        assertNotNull(shadowOf(screen).getContentView());
        // Rows with a null text check only the layout.
        if (text != null)
            assertTrue(text + " shown", shows(screen.getWindow().getDecorView(), text));
    }

    /**
     * Depth-first search that returns at the first match. A TextView counts only if isShown() is
     * true, meaning it and all its ancestors are visible. Its text only has to contain the
     * expected string, so "FAQ" also matches a longer label that includes it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
