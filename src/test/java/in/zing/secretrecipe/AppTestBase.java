package in.zing.secretrecipe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import server.ReplacementServer;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

/**
 * Shared set-up for the app's tests: the replacement server on a free port of 127.0.0.1 with the
 * app pointed at it, and the launcher activity started as the launcher starts it; the helpers
 * several test classes use.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ReplacementServer server;
    protected ActivityController<LandingPage_Activity> controller;

    /**
     * Android's URLConnection.getContent() hands back the body stream for any type; the JVM's
     * would decode images (sun.awt), which the app's image downloads cannot cast. The host's
     * set-up, once for the JVM.
     */
    @BeforeClass
    public static void contentAsStreamAsOnAndroid() {
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection c) throws IOException {
                    return c.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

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

    protected View view(int id) {
        return current().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The message of the alert dialog showing, "" when none is. */
    protected static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Opens the menu from the footer, turns to the cake's category and taps the cake. */
    protected void openCake(LandingPage_Activity a, int cakeId) {
        a.findViewById(R.id.img_btm_Menu).performClick();
        idle();
        ((ViewPager) view(R.id.viewPager_cake_MenuFrg)).setCurrentItem(cakeId / 100 - 1);
        idle();
        current().getView().findViewWithTag(cakeId).performClick();
        idle();
    }

    /** Registers a member on the server and keeps the member's details as the app's login does; the member's id. */
    protected int registerAndSignIn(String name, String mail, String mobile, String passwordMd5) throws Exception {
        JSONObject member = post("member/register", "user_name", name, "user_mail", mail, "user_mobile", mobile,
                "user_password", passwordMd5);
        Common_Preferences prefs = new Common_Preferences(RuntimeEnvironment.getApplication());
        prefs.writeMyID(member.getInt("user_id"));
        prefs.writeMyRole(member.getInt("user_role"));
        prefs.writeMyName(member.getString("user_name"));
        prefs.writeMyMail(member.getString("user_mail"));
        prefs.writeMyNumber(member.getString("user_number"));
        return member.getInt("user_id");
    }

    /** Runs SQL on the catalogue the app downloaded, to give it the rows a test needs. */
    protected static void changeCatalogue(String sql) {
        Context app = RuntimeEnvironment.getApplication();
        String path = (Common_Functions.externalMemoryAvailable() ? Environment.getExternalStorageDirectory()
                : app.getFilesDir()) + Common_Strings.DB_PATH;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    protected static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** A request straight to the server, to set it up or to see what it now holds: its JSON reply. */
    protected JSONObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
