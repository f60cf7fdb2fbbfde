package si.solnolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import si.solnolix.Model.User;
import stubs.Backend;

import static org.junit.Assert.assertEquals;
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
        // Resetting restores the seeded balances and clears the request log, so nothing carries
        // over from an earlier test.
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
        // The token comes from the replacement, so requests authenticate without going through
        // verification.
        User.saveToken(context, Backend.tokenFor(localNumber));
    }

    /** Runs the main looper, letting the app's background tasks answer, until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 100 ms give the 20 s limit.
        for (int i = 0; i < 200; i++) {
            // Idling runs the results the background threads posted to the main looper; the
            // condition is checked only after that.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // Sleeping gives the real background threads time to answer.
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the screen starts, waiting for it. */
    public static Intent awaitStartedActivity(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent out. getNextStartedActivity
        // consumes the intent, so it is kept on the first non-null read.
        await("a started activity", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The device with or without a connected network, as Common.isOnline sees it. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** How many requests for the path the backend replacement received. */
    public static long requests(String path) {
        return Backend.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** Waits until the AsyncTasks started so far (they run one after another, popups included) have answered. */
    public static void awaitTasks() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // This task is queued with execute() behind the tasks started so far. On the serial
        // executor its onPostExecute runs only after theirs.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done.set(true);
            }
        }.execute();
        await("the app's tasks", done::get);
    }

    /** Opens the screen the intent names, as the system would, checking it is the expected one. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text a screen's TextView shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
