/*
 * Runs the SMS-code login against the stub backend: number entry and its popups, the code screen's
 * terms check, a wrong code, a resent code, a successful login kept for the next start, and the
 * limit on code requests. Before each test the stub is set up and the language and info are marked
 * seen. The helpers type into the screen's input and click a button, and read a visible popup's
 * title and subtitle as one string, which is compared with texts taken by number from
 * LanguageHelper.
 */
package si.solnolix.Activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Model.User;
import si.solnolix.R;
import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.solnolix.TestSupport.await;
import static si.solnolix.TestSupport.awaitStartedActivity;
import static si.solnolix.TestSupport.awaitTasks;
import static si.solnolix.TestSupport.backend;
import static si.solnolix.TestSupport.context;
import static si.solnolix.TestSupport.open;
import static si.solnolix.TestSupport.requests;
import static si.solnolix.TestSupport.text;

// Issue 6, job 3: log in by SMS code against the backend replacement, and the 403 the code requests rest on.
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String INIT = "/api/v2/auth/init", VERIFY = "/api/v2/auth/verify";
    /**
     * Built each time JUnit creates the test instance, before setUp runs.
     */
    private final LanguageHelper texts = new LanguageHelper(context());

    @Before
    public void setUp() throws Exception {
        backend();
        User.saveUserSeenLanguage(context(), true);
        User.saveUserSeenInfo(context(), true);
    }

    private static LoginNumberInputActivity numberScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rlLogin).performClick();
        // The next started activity is read without waiting, so the login button must start the
        // number screen within the click.
        return open(shadowOf(login).getNextStartedActivity(), LoginNumberInputActivity.class);
    }

    /**
     * The number and code screens share the input id, so one helper serves both.
     */
    private static void enter(Activity screen, String input, int button) {
        ((EditText) screen.findViewById(R.id.etInput)).setText(input);
        screen.findViewById(button).performClick();
    }

    private static String popup(Activity screen) {
        View popup = screen.findViewById(R.id.loPopup);
        // Returns null while the popup is hidden, so a missing popup fails the comparison instead
        // of matching stale texts.
        return popup.getVisibility() == View.VISIBLE ? text(screen, R.id.tvPopupTitle) + " / " + text(screen, R.id.tvPopupSubtitle) : null;
    }

    private String popupTexts(int title, int subtitle) {
        return texts.getText(title) + " / " + texts.getText(subtitle);
    }

    @Test
    public void numberEntryRefusesInvalidAndUnknownNumbers() throws Exception {
        LoginNumberInputActivity screen = numberScreen();
        // Eight digits are refused on the device: the popup appears and no init request is made.
        enter(screen, "04011122", R.id.llNext);
        assertEquals("not a mobile number", popupTexts(82, 95), popup(screen));
        assertEquals(0, requests(INIT));
        awaitTasks();

        // A well-formed number the backend refuses makes one init request and shows the same popup
        // texts.
        enter(screen, "051999888", R.id.llNext);
        awaitTasks();
        assertEquals("not the operator's number", popupTexts(82, 95), popup(screen));
        assertEquals(1, requests(INIT));
        awaitTasks();

        // The spaces are dropped and the national number is made international: "040 111 222"
        // becomes "38640111222", with the leading 0 removed and 386 put in front.
        enter(screen, "040 111 222", R.id.llNext);
        open(awaitStartedActivity(screen), LoginSmsInputActivity.class);
        assertEquals("38640111222", User.MSISDN);
        // The stub's outbox records the SMS sent to that number together with the code it
        // generated.
        assertEquals("38640111222: Vaša koda za prijavo je " + Backend.lastCode("040111222"), Backend.outbox().get(0));
    }

    @Test
    public void smsCodeLogsInAndTheNextStartOpensTheDashboard() throws Exception {
        // Debug logging is enabled for the tag so that the log check after login can see debug
        // lines.
        ShadowLog.setLoggable("IZI", Log.DEBUG);
        LoginNumberInputActivity number = numberScreen();
        enter(number, "040111222", R.id.llNext);
        LoginSmsInputActivity sms = open(awaitStartedActivity(number), LoginSmsInputActivity.class);
        String first = Backend.lastCode("040111222");

        // the terms are not yet accepted
        enter(sms, first, R.id.llOK);
        // With the terms not ticked, the code is refused with text 67 and no verify request.
        assertEquals(texts.getText(67), text(sms, R.id.tvError));
        assertEquals(0, requests(VERIFY));

        // mistake: a wrong code
        sms.findViewById(R.id.imgChecked).performClick();
        // The wrong code is picked to differ from the real one: 111111, or 222222 if 111111
        // happens to be the code.
        enter(sms, first.equals("111111") ? "222222" : "111111", R.id.llOK);
        awaitTasks();
        assertEquals(View.VISIBLE, sms.findViewById(R.id.llWrongCode).getVisibility());
        assertEquals(texts.getText(64), text(sms, R.id.tvError));

        // a new code is sent
        sms.findViewById(R.id.tvResend).performClick();
        // The resend popup (79/94) shows at once, before the request runs; once it has run, the
        // stub holds a new code.
        assertEquals(popupTexts(79, 94), popup(sms));
        awaitTasks();
        String second = Backend.lastCode("040111222");
        assertNotEquals(first, second);

        enter(sms, second, R.id.llOK);
        // The success popup (81/92) appears after the verify call, so it is polled before the
        // dashboard is opened.
        await("the success popup", () -> popupTexts(81, 92).equals(popup(sms)));
        open(awaitStartedActivity(sms), DashboardActivity.class);
        assertTrue(User.isUserLoggedIn(context()));
        assertEquals("040111222", User.getPhoneNumber(context()));
        // the debug log carries neither the code sent nor the token received
        assertTrue(ShadowLog.getLogsForTag("IZI").stream().noneMatch(l -> l.msg.contains("challenge") || l.msg.contains(User.getToken(context()))));

        // the token and state are kept: the next start goes straight to the dashboard, which the token opens
        DashboardActivity dashboard = open(awaitStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get()), DashboardActivity.class);
        // The kept token must be enough for the dashboard to load the tariff.
        await("the dashboard", () -> text(dashboard, R.id.tvTariffName).equals("IZI Osnovni"));
    }

    @Test
    public void fourthCodeRequestWithinFifteenMinutesIsRefused() throws Exception {
        LoginNumberInputActivity screen = numberScreen();
        // Four requests for one number, each allowed to finish before the next so that they do not
        // overlap.
        for (int i = 0; i < 4; i++) {
            enter(screen, "040111222", R.id.llNext);
            awaitTasks();
        }
        assertEquals(popupTexts(80, 93), popup(screen));
        // The first three are sent as SMS and the fourth is refused with popup 80/93.
        assertEquals(3, Backend.outbox().size());
    }
}
