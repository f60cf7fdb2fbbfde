package si.solnolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import si.solnolix.Model.User;
import stubs.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the job tests share: a subscriber logged in against the backend replacement, and waiting for the app's tasks. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The backend replacement running, freshly seeded. */
    public static void backend() throws Exception {
        Backend.start();
        Backend.reset();
    }

    /** A subscriber logged in as VerifyTask leaves it, past the language and info screens. */
    public static void loggedIn(String localNumber) throws Exception {
        backend();
        Context context = context();
        User.saveUserSeenLanguage(context, true);
        User.saveUserSeenInfo(context, true);
        User.saveUserLoggedIn(context, true);
        User.savePhoneNumber(context, localNumber);
        User.saveToken(context, Backend.tokenFor(localNumber));
    }

    /** Runs the main looper, letting the app's background tasks answer, until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the screen starts, waiting for it. */
    public static Intent awaitStartedActivity(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        await("a started activity", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }
}
