/*
 * Starts the stub servers, launches the launcher activity and follows the screens the app opens on
 * its own. For each screen it saves a PNG and a text file of the visible texts. The loop in
 * start() records the current screen, then waits via waitForStartedActivity for the next intent
 * and launches it. It stops when nothing is started within the wait or when the started intent has
 * no component. Native graphics mode makes draw() produce real pixels for the screenshots.
 */
package si.solnolix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import stubs.Backend;
import stubs.CollectorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for the app. Starts the replacement servers of stubs/, launches the
 * manifest's launcher activity and follows the screens the app opens itself, writing a screenshot and
 * the texts of each into target/screens/. Not a test: run it with
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * A relative path, resolved against the working directory the build runs in.
     */
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        Backend.start();
        CollectorServer.start();
        // An existing directory is fine; files from an earlier run with the same names are
        // overwritten.
        SCREENS.mkdirs();

        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(intent);
        // n numbers the screens in the order they open and prefixes their file names; the loop
        // only ends through the return.
        for (int n = 1; ; n++) {
            record(screen, n);
            Intent next = waitForStartedActivity(screen);
            // next is null when nothing was started. The component is null for an implicit intent,
            // which cannot be turned into a class to launch, so both cases stop the walk.
            ComponentName component = next == null ? null : next.getComponent();
            if (component == null) {
                System.out.println("Stopped at " + screen.getClass().getSimpleName()
                        + (next == null ? ", waiting for the user" : ", which opened " + next)
                        + "; screens in " + SCREENS.getAbsolutePath());
                return;
            }
            screen = launch(next);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component names a class that is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's timers and tasks run for up to ten seconds, until it starts another screen. */
    private static Intent waitForStartedActivity(Activity screen) throws InterruptedException {
        // Up to 100 rounds with a 100 ms sleep each, about ten seconds of wall time. Each round
        // first runs what is queued on the main looper, and the sleep gives background threads
        // real time to answer.
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started screen is seen
            // only once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void record(Activity screen, int n) throws Exception {
        String name = String.format("%02d-%s", n, screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a decor view that is not laid out yet
        // gives a 1×1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // With n = 3 and SplashActivity the names are "03-SplashActivity.png" and ".txt"; %02d
        // pads to two digits, so from screen 100 on the prefix has three. Both streams are closed
        // by try-with-resources.
        try (FileOutputStream png = new FileOutputStream(new File(SCREENS, name + ".png"));
             PrintWriter texts = new PrintWriter(new File(SCREENS, name + ".txt"), "UTF-8")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            writeTexts(root, texts);
        }
        System.out.println("Screen " + name + " -> " + new File(SCREENS, name + ".png").getAbsolutePath());
    }

    private static void writeTexts(View view, PrintWriter out) {
        // isShown() is false for every view under a hidden ancestor, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; the rest come out in depth-first order, one per line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
