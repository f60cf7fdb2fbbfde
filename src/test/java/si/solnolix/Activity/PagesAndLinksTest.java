/*
 * Checks which pages the web views load and which are handed to the browser: the FAQ, terms and
 * points-of-sale pages for each language from the dashboard menu, the terms link of the SMS-code
 * screen, the split between web pages and PDF files, the first-use notice's button on four
 * screens, and the registration and payment links. loaded() reads the last address a screen's web
 * view was told to load, and browser() clicks a view, requires a VIEW intent and returns its data.
 */
package si.solnolix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import si.solnolix.Model.User;
import si.solnolix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static si.solnolix.TestSupport.await;
import static si.solnolix.TestSupport.awaitStartedActivity;
import static si.solnolix.TestSupport.context;
import static si.solnolix.TestSupport.loggedIn;
import static si.solnolix.TestSupport.open;
import static si.solnolix.TestSupport.setOnline;

// Issue 9, jobs 4 and 5: FAQ and terms pages per language, PDF links, the terms link of the SMS-code screen, and the links opened in the browser.
@RunWith(RobolectricTestRunner.class)
public class PagesAndLinksTest {

    /**
     * Site root that the relative page paths are appended to.
     */
    private static final String SITE = "https://www.operator.example/";

    private static String loaded(Activity screen) {
        // Null when the web view has not loaded anything, which the offline check relies on.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    // the page the browser is sent to by the click
    private static String browser(Activity screen, View clicked) throws InterruptedException {
        clicked.performClick();
        Intent intent = awaitStartedActivity(screen);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void dashboardMenuOpensFaqTermsAndPointsOfSaleOfTheChosenLanguage() throws Exception {
        // Row i holds the paths for language i + 1; language 4 must open the same pages as
        // language 1.
        String[][] pages = {
                {"podpora/pogosta-vprasanja-app/", "splosni-pogoji-poslovanja-app/", "prodajna-mesta/"},
                {"en/support/faq-app", "en/terms-and-conditions-app", "en/points-of-sale/"},
                {"hr/potpora/cesto-postavljena-pitanja-app", "hr/opci-uvjeti-app", "hr/prodajna-mjesta"},
                {"podpora/pogosta-vprasanja-app/", "splosni-pogoji-poslovanja-app/", "prodajna-mesta/"}};
        loggedIn("041222333");
        for (int language = 1; language <= 4; language++) {
            // Saved before a new dashboard is built, so its menu opens the pages for that
            // language.
            User.saveLanguage(context(), language);
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            await("the dashboard", () -> dashboard.findViewById(R.id.progress).getVisibility() == View.GONE);
            dashboard.findViewById(R.id.viewHamburger).performClick();
            dashboard.findViewById(R.id.tvPogostaVprasanja).performClick();
            // Each page opens in its own screen while the dashboard's menu stays open for the next
            // entry.
            assertEquals(SITE + pages[language - 1][0], loaded(open(awaitStartedActivity(dashboard), FaqActivity.class)));
            dashboard.findViewById(R.id.tvPogojiUporabe).performClick();
            assertEquals(SITE + pages[language - 1][1], loaded(open(awaitStartedActivity(dashboard), ConditionsOfUseActivity.class)));
            // The points-of-sale entry leaves the app for the browser instead of a web view.
            assertEquals(SITE + pages[language - 1][2], browser(dashboard, dashboard.findViewById(R.id.tvProdajnaMesta)));
        }
    }

    @Test
    public void termsLinkOfSmsScreenOpensTermsWhosePdfLinksLeaveTheWebView() throws Exception {
        LoginSmsInputActivity sms = Robolectric.buildActivity(LoginSmsInputActivity.class).setup().get();
        TextView condition = sms.findViewById(R.id.tvConditionText);
        ((Spanned) condition.getText()).getSpans(0, condition.length(), ClickableSpan.class)[0].onClick(condition);
        ConditionsOfUseActivity terms = open(awaitStartedActivity(sms), ConditionsOfUseActivity.class);
        WebView page = terms.findViewById(R.id.webView);

        // An ordinary page stays in the web view: it is loaded and no activity is started.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, SITE + "o-nas/");
        assertEquals(SITE + "o-nas/", loaded(terms));
        assertNull(shadowOf(terms).getNextStartedActivity());
        // A path ending in ".PDF" leaves as a VIEW intent typed application/pdf, so the extension
        // check ignores case.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, SITE + "ceniki/cenik.PDF");
        Intent pdf = awaitStartedActivity(terms);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals(SITE + "ceniki/cenik.PDF", pdf.getDataString());

        // offline no page is loaded
        setOnline(false);
        // Offline the FAQ screen loads no page at all.
        assertNull(loaded(Robolectric.buildActivity(FaqActivity.class).setup().get()));
    }

    @Test
    public void linksOpenTheirPagesInTheBrowser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(SITE + "prenos-stevilke", browser(login, login.findViewById(R.id.rlTransferNumber)));

        // the "more" button of the first-use notice, as each screen shows it
        Class<?>[] screens = {LanguageActivity.class, InfoActivity.class, LoginActivity.class, DashboardActivity.class};
        String[] more = {"https://www.provider-home.example", "https://www.provider-home.example", "https://www.operator.example", "https://www.provider.example"};
        for (int i = 0; i < screens.length; i++) {
            // commit() writes the first-use flag before each screen is built, so every screen
            // shows the notice.
            context().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putBoolean("firstUse", true).commit();
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // The notice's positive button leads to each screen's own page; the first two screens
            // share one.
            assertEquals(more[i], browser(screen, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
        }

        loggedIn("041222333");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        await("the dashboard", () -> dashboard.findViewById(R.id.progress).getVisibility() == View.GONE);
        dashboard.findViewById(R.id.viewHamburger).performClick();
        // The dashboard menu's registration entry goes to the registration page the banner test
        // also uses.
        assertEquals("https://registration.example/", browser(dashboard, dashboard.findViewById(R.id.registerll)));
        BalanceHistoryActivity history = Robolectric.buildActivity(BalanceHistoryActivity.class).setup().get();
        history.findViewById(R.id.viewHamburger).performClick();
        // The balance history menu's registration entry leads to a different page than the
        // dashboard's.
        assertEquals("https://registracija-predplacnikov.telekom.si/", browser(history, history.findViewById(R.id.registerll)));
        FillBalanceActivity fill = Robolectric.buildActivity(FillBalanceActivity.class).setup().get();
        // The payment link on the fill screen opens in the browser as well.
        assertEquals("http://www.pay365.si", browser(fill, fill.findViewById(R.id.tvPay365)));
    }
}
