/*
 * Robolectric tests for push messages and the inbox they fill. push() broadcasts a RECEIVE intent
 * carrying a JSON "message" extra. runPushService() then takes each queued GCMIntentService start
 * and runs onHandleIntent on the test thread, followed by idle(). Tests read the results in
 * several ways: notifications by id through notification() and text(), local broadcasts captured
 * by local(), rows read straight from the app database by rows(), and the footer badge through
 * badge(). The cases cover registration, marketing pushes with slow images, redemption and wallet
 * receipts, manual redeem questions answered over HTTP, and reading, deleting and limiting the
 * inbox.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import in.zing.secretrecipe.fragments.Home_Fragment;
import in.zing.secretrecipe.fragments.NotificationFragmentGcm;
import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

public class PushTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the push services the stand-in receiver started, as the system would. */
    private static void runPushService() {
        // Robolectric only queues started services; draining the queue and calling onHandleIntent
        // directly does the work an IntentService worker thread would, and any other service found
        // in the queue is dropped.
        Intent it;
        while ((it = shadowOf(app()).getNextStartedService()) != null) {
            // Intents without a component are skipped, which also avoids calling getClassName on
            // null.
            if (it.getComponent() != null && it.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
                Robolectric.buildService(GCMIntentService.class, it).create().get().onHandleIntent(it);
                idle();
            }
        }
    }

    /** Delivers a push as the push service does: its RECEIVE intent with the "message" data. */
    private static void push(String json) {
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app().getPackageName()).putExtra("message", json));
        // idle() lets the receiver run before runPushService() drains the services it started.
        idle();
        runPushService();
    }

    /**
     * Both the image and web URLs point at the test server, so the image download succeeds; text
     * is inserted unescaped, so it must contain no quote or backslash.
     */
    private String marketing(String text) {
        return "{\"nonSR_ImageURL\":\"" + server.getBaseUrl() + "images/push.png\",\"nonSR_msg\":\"" + text
                + "\",\"nonSR_WebURL\":\"" + server.getBaseUrl() + "\"}";
    }

    /**
     * Robolectric keeps the last notification posted under each id, or null when none was; the
     * tests expect id 126 for marketing pushes and id 125 for receipt and wallet pushes.
     */
    private static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Must be called before the push: the receiver appends to the returned list as broadcasts for
     * the action arrive, and it is never unregistered.
     */
    private static List<Intent> local(String action) {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /**
     * Opens the app's database file directly and joins each row's columns with '|'; a NULL column
     * would append the text "null", so "RCPT8|" means an empty string was stored.
     */
    private static List<String> rows(String sql) {
        SQLiteDatabase db = app().openOrCreateDatabase(DBAdapter.DATABASE_NAME, 0, null);
        List<String> out = new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
            out.add(b.toString());
        }
        c.close();
        db.close();
        return out;
    }

    /**
     * An empty string means the badge background is hidden, i.e. nothing is unread; otherwise the
     * count text is returned.
     */
    private static String badge(LandingPage_Activity activity) {
        return activity.findViewById(R.id.ri_notifybg).getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.txt_notificationcount)).getText().toString() : "";
    }

    /**
     * The notification text lives in a RemoteViews layout; applying it inflates a real view from
     * which txtCustomNotify_Text can be read.
     */
    private static String text(Notification n) {
        View v = n.contentView.apply(app(), null);
        return ((TextView) v.findViewById(R.id.txtCustomNotify_Text)).getText().toString();
    }

    @Test
    public void registersAtFirstStartThroughThePushService() {
        // launch(null) starts the landing activity with no intent, as on first start.
        LandingPage_Activity activity = launch(null);
        runPushService();

        assertTrue(new Common_Functions(activity).GCMChecking());
        boolean registered = false;
        // Success is detected as a DISPLAY_MESSAGE broadcast with that exact message, searched
        // among every broadcast sent so far.
        for (Intent b : shadowOf(app()).getBroadcastIntents()) {
            registered |= "DISPLAY_MESSAGE".equals(b.getAction())
                    && "Your device registred with GCM".equals(b.getStringExtra("message"));
        }
        assertTrue(registered);
    }

    @Test
    public void marketingPushBeforeTheAppIsOpenNotifiesStoresAndItsTapOpensTheInbox() {
        // With the landing activity's static ins set to null, the push arrives as if the app had
        // not been opened.
        ReflectionHelpers.setStaticField(LandingPage_Activity.class, "ins", null);
        push(marketing("Durian cake week"));

        idleUntil(() -> notification(126) != null);
        Notification n = notification(126);
        assertEquals("Durian cake week", text(n));
        // readStatus '1' marks an unread row: in the inbox test, reading "two" leaves only "three"
        // with '1'.
        assertEquals(1, rows("select userText from table_gcmimage where readStatus='1'").size());
        // The intent saved in the notification's PendingIntent becomes the activity's start
        // intent, and the app must open the inbox from it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        LandingPage_Activity activity = launch(tap);
        assertTrue(current() instanceof NotificationFragmentGcm);
        assertEquals("1", badge(activity));
    }

    @Test
    public void anImagePushIsStoredWhileItsImageLoadsAndNotifiesOnceItIsHere() throws Exception {
        launch(null);
        // release holds back the image server's reply, and answered records whether that reply was
        // sent before the assertions run.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                // The wait is capped at 5 seconds so a stuck test still ends; the reply is then a
                // 404 with no body.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answered.set(true);
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        slow.start();
        try {
            push("{\"nonSR_ImageURL\":\"http://127.0.0.1:" + slow.getAddress().getPort()
                    + "/push.png\",\"nonSR_msg\":\"Slow image\",\"nonSR_WebURL\":\"" + server.getBaseUrl() + "\"}");
            // handled while the image is still on its way, not after waiting for it
            assertFalse(answered.get());
            // The message row is already stored while the image request is still unanswered.
            assertEquals(List.of("Slow image"), rows("select userText from table_gcmimage"));
            release.countDown();
            // After release the image fetch fails with 404, yet a notification under id 126 is
            // still expected.
            idleUntil(() -> notification(126) != null);
            assertEquals("Slow image", text(notification(126)));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void redemptionResultPushMarksTheRedemptionDoneAndRecordsReceipts() {
        launch(null);
        DBAdapter db = new DBAdapter(app());
        db.open();
        // A pending redemption row with status '0', whose code is the text before '___' in the
        // first push below.
        db.insertRedeemHistory("2026/12/17 10:00:00", "SRRDM_0123_1_100_R1", "R1", "1", "0");
        db.close();
        // The redemption is flagged as in progress so the test can see a push clear the flag.
        new Common_Preferences(app()).writeRedeemUnderProcess(true);
        List<Intent> updates = local("redemtionupdater");

        // Each of the three receipt pushes must send one redemtionupdater broadcast: the first
        // completes the stored redemption, the second carries points after '#' and a message, and
        // the third carries neither.
        push("{\"pos_recipt\":\"SRRDM_0123_1_100_R1___http://shop/thanks\"}");
        push("{\"pos_recipt\":\"RCPT7#25\",\"nonSR_msg\":\"You earned 25 points\",\"nonSR_WebURL\":\"\"}");
        push("{\"pos_recipt\":\"RCPT8\"}");

        assertEquals(3, updates.size());
        // The redemption row has moved from '0' to '1'.
        assertEquals(List.of("1"), rows("select redeemHisStatus from tblRedeemHistory"));
        assertFalse(new Common_Preferences(app()).isRedeemUnderProcess());
        // "RCPT7#25" is split at '#' into RCPT7 and 25; "RCPT8" has no '#', so its points column
        // is empty; the first push adds no transaction row.
        assertEquals(List.of("RCPT7|25", "RCPT8|"), rows("select transURL, transPoints from transHistory"));
        assertEquals("You earned 25 points", text(notification(125)));
    }

    @Test
    public void walletPushReachesTheQrScreenRecordsAndInvitesToTheContest() {
        launch(null);
        List<Intent> updates = local("chatupdater");
        // The escaped quotes make contest_json a JSON string nested inside the push; the started
        // activity must receive it unescaped.
        String contest = "{\\\"allowtoContest\\\":true}";

        push("{\"pos_wallet\":\"SRWR1#30\",\"nonSR_msg\":\"RM 30 added\",\"nonSR_WebURL\":\"\",\"contest_json\":\"" + contest + "\"}");

        assertEquals(1, updates.size());
        // The QR screen gets the raw wallet text through a chatupdater broadcast, while
        // transHistory stores it split at '#'.
        assertTrue(updates.get(0).getStringExtra("msg").contains("SRWR1#30"));
        assertEquals(List.of("SRWR1|30"), rows("select transURL, transPoints from transHistory"));
        assertEquals("RM 30 added", text(notification(125)));
        Intent invite = shadowOf(app()).getNextStartedActivity();
        assertEquals(Contest_CYL_Main_Activity.class.getName(), invite.getComponent().getClassName());
        assertEquals("{\"allowtoContest\":true}", invite.getStringExtra("contest_json"));
    }

    @Test
    public void manualRedeemPushAsksTheMemberAndSendsTheAnswer() {
        launchWithCatalogue();
        // The push gives the amount, reference, yes URL and no URL separated by '@'; the member's
        // choice must make the app call the matching URL on the test server.
        String yes = server.getBaseUrl() + "loyalty/redeem_answer?ref=M1&answer=";
        String no = server.getBaseUrl() + "loyalty/redeem_answer?ref=M2&answer=";

        push("{\"pos_recipt\":\"12.50@M1@" + yes + "yes@" + yes + "no\"}");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to redeem item from SecretRecipe worth RM 12.50", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The answer is sent over HTTP; the Thankyou! toast marks completion, after which the
        // server must have recorded yes for M1.
        idleUntil(() -> "Thankyou!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("yes", server.manualRedeemAnswer("M1"));
        // a receiver has no window: only a system alert may be shown from it
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Unwraps ContextWrappers until an Activity or the innermost base context is reached;
            // a dialog with no Activity behind it must use the system alert window type.
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            assertTrue(c instanceof Activity || d.getWindow().getAttributes().type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // The same question can also come as pos_wallet; here the negative button must send the no
        // answer for M2.
        push("{\"pos_wallet\":\"8.00@M2@" + no + "yes@" + no + "no\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> server.manualRedeemAnswer("M2") != null);
        assertEquals("no", server.manualRedeemAnswer("M2"));
    }

    @Test
    public void inboxListsMarksReadAndDeletesTheTickedOnes() {
        LandingPage_Activity activity = launch(null);
        // Three marketing pushes leave three unread rows, so the badge reads 3.
        for (String t : new String[]{"one", "two", "three"}) push(marketing(t));
        assertEquals("3", badge(activity));

        activity.findViewById(R.id.img_btm_Notification).performClick();
        View screen = current().getView();
        ListView list = (ListView) screen.findViewById(R.id.listMessage);
        assertEquals(3, list.getCount());
        // Row images load asynchronously and are set as the row background.
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.imageUrl).getBackground() != null);
        assertEquals("one", ((TextView) list.getChildAt(0).findViewById(R.id.textMessage)).getText().toString());

        // Ticking the first row and confirming the dialog must remove "one" from both the table
        // and the list.
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("two", "three"), rows("select userText from table_gcmimage"));
        assertEquals(2, list.getCount());

        // Clicking a row shows its full text in a dialog and marks it read, so the unread count
        // drops from 2 to 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals("two", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_notify)).getText().toString());
        assertEquals(List.of("three"), rows("select userText from table_gcmimage where readStatus='1'"));
        assertEquals("1", badge(activity));

        // Deleting both remaining rows empties the inbox: a toast says so, the app returns to Home
        // and the badge is hidden.
        for (int i = 0; i < 2; i++) list.getChildAt(i).findViewById(R.id.checkBox).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Notification empty", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof Home_Fragment);
        assertEquals("", badge(activity));
    }

    @Test
    public void inboxKeepsTheTenNewestAndEachRowShowsItsOwnMessage() {
        LandingPage_Activity activity = launch(null);
        // Eleven pushes against a limit of ten: the oldest, m1, must be gone, leaving m2 to m11
        // and a badge of 10.
        for (int i = 1; i <= 11; i++) push(marketing("m" + i));
        List<String> kept = rows("select userText from table_gcmimage");
        assertEquals(10, kept.size());
        assertFalse(kept.contains("m1"));
        assertEquals("10", badge(activity));

        activity.findViewById(R.id.img_btm_Notification).performClick();
        ListView list = (ListView) current().getView().findViewById(R.id.listMessage);
        // setSelection(9) moves to the end, and populateItems lays out the rows there, so recycled
        // row views are checked and not only the first ones.
        list.setSelection(9);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Position p must show m(p+2) because m1 was dropped: position 0 is m2 and position 9
            // is m11; the checkbox tag must match too, so a recycled row cannot keep a stale tag.
            String expected = "m" + (list.getFirstVisiblePosition() + i + 2);
            assertEquals(expected, ((TextView) row.findViewById(R.id.textMessage)).getText().toString());
            assertEquals(expected, row.findViewById(R.id.checkBox).getTag());
        }
    }
}
