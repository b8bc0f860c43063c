package in.zing.secretrecipe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.ReplacementServer;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

/**
 * Shared set-up for the app's tests: the replacement server on a free port of 127.0.0.1 with the
 * app pointed at it, and the launcher activity started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ReplacementServer server;
    protected ActivityController<LandingPage_Activity> controller;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(0);
        Common_Strings.SERVER_URL = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Starts the launcher activity with the given intent (null: as the launcher does). */
    protected LandingPage_Activity launch(Intent intent) {
        if (intent == null) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        controller = Robolectric.buildActivity(LandingPage_Activity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the app and waits until Home has loaded the catalogue from the server. */
    protected LandingPage_Activity launchWithCatalogue() {
        LandingPage_Activity activity = launch(null);
        idleUntil(() -> new Common_Preferences(activity).readDataVersion() != 0);
        return activity;
    }

    /** The fragment shown in the shell's container. */
    protected Fragment current() {
        idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: background work runs on real threads. */
    protected static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }
}
