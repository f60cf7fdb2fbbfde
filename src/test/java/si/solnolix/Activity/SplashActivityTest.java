/*
 * Launches the app's launcher activity against the stub backend and checks that a first run ends
 * on LanguageActivity. It does so both when the version request answers and when the stub gives an
 * empty version. screenAfterSplash resolves the package's launch intent, asserts that it names
 * SplashActivity, starts that activity and returns the class of the activity it opens next.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.solnolix.TestSupport;
import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher activity checks the version and routes a first run on to the language screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    @Test
    public void firstRunGoesToTheLanguageScreenOnceTheVersionAnswers() throws Exception {
        assertEquals(LanguageActivity.class.getName(), screenAfterSplash());
        // Also proves that the route went through the version request, not around it.
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.equals("/api/v2/version")));
    }

    @Test
    public void firstRunGoesOnWhenTheVersionCheckGivesNoVersion() throws Exception {
        // With an empty version from the stub, the splash screen must still move on to the
        // language screen.
        Backend.setVersion("");
        assertEquals(LanguageActivity.class.getName(), screenAfterSplash());
    }

    private static String screenAfterSplash() throws InterruptedException {
        Context context = TestSupport.context();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher activity is ever changed away from SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        return TestSupport.awaitStartedActivity(splash).getComponent().getClassName();
    }
}
