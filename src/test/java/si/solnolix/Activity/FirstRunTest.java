/*
 * Runs the splash screen's start-up routing under Robolectric with the stub backend set up before
 * each test: the version request, the first-run path through the language choice and the info
 * pages to login, the forced update for a newer server version, and starts with no connection.
 * splash() builds a splash and returns the intent it starts, which open() turns into the next
 * screen. The version rules are checked with values the app must treat as newer and as not newer.
 */
package si.solnolix.Activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import si.solnolix.Fragment.InfoFragment3;
import si.solnolix.Model.User;
import si.solnolix.R;
import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static si.solnolix.TestSupport.awaitStartedActivity;
import static si.solnolix.TestSupport.backend;
import static si.solnolix.TestSupport.context;
import static si.solnolix.TestSupport.open;
import static si.solnolix.TestSupport.text;
import static si.solnolix.TestSupport.requests;
import static si.solnolix.TestSupport.setOnline;

// Issue 6, jobs 1 and 2: the splash's version check and its routes on a first run.
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Path counted to tell whether a start made the version check.
     */
    private static final String VERSION = "/api/v2/version";

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one begins with its own stub backend and request counts.
        backend();
    }

    private static Intent splash() throws InterruptedException {
        // Returns the intent the splash starts; the caller decides which screen that must be.
        return awaitStartedActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void firstRunChoosesLanguageAndSwipesThroughInfoToLogin() throws Exception {
        LanguageActivity language = open(splash(), LanguageActivity.class);
        // A first start makes exactly one version request.
        assertEquals(1, requests(VERSION));

        // Choosing English stores language 2 before the info screen opens, so its title is already
        // English.
        language.findViewById(R.id.llEnglishWrapper).performClick();
        assertEquals(2, User.getLanguage(context()));
        InfoActivity info = open(awaitStartedActivity(language), InfoActivity.class);
        assertEquals("Without price rise", text(info, R.id.tvTitle));

        ViewPager pager = info.findViewById(R.id.pager);
        // Moves to pages 1, 2 and 3 in turn so the last page's fragment is attached and can be
        // found by its type.
        for (int page = 1; page < 4; page++)
            pager.setCurrentItem(page);
        // get() throws if no InfoFragment3 is attached, failing the test there.
        Fragment last = info.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InfoFragment3).findFirst().get();
        last.getView().findViewById(R.id.rlNext).performClick();
        // The last page's next button marks the info as seen and then starts login.
        assertTrue(User.isUserSeenInfo(context()));
        open(awaitStartedActivity(info), LoginActivity.class);

        // the texts follow each of the four choices
        List<String> titles = new ArrayList<>();
        // The wrappers are listed in language order 1 to 4, and each pass builds a fresh language
        // screen.
        for (int wrapper : new int[]{R.id.llSlovencinaWrapper, R.id.llEnglishWrapper, R.id.llHrvatskiWrapper, R.id.llShqipWrapper}) {
            LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            again.findViewById(wrapper).performClick();
            LoginActivity login = open(awaitStartedActivity(again), LoginActivity.class);
            titles.add(text(login, R.id.tvTitle) + "/" + User.getLanguage(context()));
        }
        // Both the title and the stored language code must follow the order of the choices.
        assertEquals(Arrays.asList("Dobrodošli/1", "Welcome/2", "Dobrodošli/3", "Mirë se vini/4"), titles);

        // mistake: the next start is offline; the splash skips the version check and goes on
        setOnline(false);
        // Offline there is no version check, so the route to login rests on the language and info
        // flags stored earlier; the count stays at 1 from the first start.
        open(splash(), LoginActivity.class);
        assertEquals(1, requests(VERSION));
    }

    @Test
    public void newerServerVersionForcesUpdate() throws Exception {
        Backend.setVersion("2.5");
        // A server version of 2.5 is newer, so the splash routes to the update screen.
        ForceUpdateActivity update = open(splash(), ForceUpdateActivity.class);
        update.findViewById(R.id.rlUpdate).performClick();
        Intent store = awaitStartedActivity(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=si.solnolix", store.getDataString());
        // The update button opens the store page and finishes the screen in the same click.
        assertTrue(update.isFinishing());

        // mistake: started again offline, the stored answer still keeps the app closed
        setOnline(false);
        // With no version request possible, this route can only come from the force-update flag
        // saved by the online start.
        open(splash(), ForceUpdateActivity.class);

        // an older server version lets the app start
        setOnline(true);
        Backend.setVersion("2.3");
        open(splash(), LanguageActivity.class);
        // An older answer clears the saved flag, and because no language was chosen in this test
        // the splash continues to the language screen.
        assertFalse(User.isForceUpdate(context()));
    }

    // the versions are compared part by part (the app is 2.4); a version that is not a number lets the app start
    @Test
    public void serverVersionsComparedPartByPart() throws Exception {
        // "2.10" must count as newer, so the parts are compared as numbers (10 > 4) and not as
        // text, where "2.10" sorts before "2.4"; "2.4.1" is newer by its extra part.
        for (String newer : new String[]{"2.10", "2.4.1"}) {
            Backend.setVersion(newer);
            open(splash(), ForceUpdateActivity.class);
        }
        // "2.3.9" is older by its second part and "2.4.0" equals the app version. These starts
        // also show that an online answer overrides the force-update flag left by the previous
        // loop.
        for (String notNewer : new String[]{"2.3.9", "2.4.0", "2.4 beta"}) {
            Backend.setVersion(notNewer);
            open(splash(), LanguageActivity.class);
        }
    }
}
