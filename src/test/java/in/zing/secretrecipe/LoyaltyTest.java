/*
 * Robolectric tests that drive the loyalty part of the app end to end against the replacement
 * server. A test usually registers a member through the server, may collect points on the server's
 * side with counter(), launches the landing activity and reaches the dashboard through
 * dashboard(), then works the scanning, redemption, history, feedback and contest screens. Results
 * are checked in toasts, dialogs, the app's local database, its preferences, the tracker's hits
 * and the server's own fields. The members field carries the registered user id from
 * registerMember() into signIn(), signInPrefs() and the contest checks, so registration must come
 * before those. push() stands in for push delivery, and serverField() reads the server's private
 * state.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import in.zing.secretrecipe.fragments.Loyalty_Feedback_Fragment;
import in.zing.secretrecipe.fragments.Loyalty_History_Fragment;
import in.zing.secretrecipe.fragments.Loyalty_Redeem_Fragment;
import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.Profile_Fragment;
import server.ReplacementServer;
import utils.common_functions.Common_Preferences;
import utils.db_functions.DBAdapter;

/** Loyalty dashboard, collecting points, redeeming, history and feedback, from the app's start. */
public class LoyaltyTest extends AppTestBase {

    /**
     * The one member every test uses. MOBILE is the user key in server queries such as
     * loyalty/points?user=; PASSWORD is typed plain into the login form but sent through md5 when
     * registering.
     */
    static final String MAIL = "aina@example.com", MOBILE = "0123456789", PASSWORD = "cake1234";

    // ---- jobs ----

    @Test
    public void signingInFromTheHeaderOpensTheDashboardWithThePointsAndStoresTheExpiry() throws Exception {
        // Registered first so its id can be compared with the id the app keeps after logging in.
        int id = registerMember();
        // Collects a 20.00 receipt on the server before the app starts, so the 20 points come from
        // the server and not from a scan.
        counter(receipt(0, "20.00"));
        LandingPage_Activity a = launchWithCatalogue();

        // Nobody is signed in yet, so the header's profile icon leads to the member login screen,
        // not the dashboard.
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        assertTrue(current() instanceof Member_Login_Fragment);
        ((EditText) view(R.id.etLogUserName)).setText(MAIL);
        ((EditText) view(R.id.etPassword)).setText(PASSWORD);
        // Login finishes later. The wait below needs both the dashboard and a filled points field;
        // checking only the fragment could read the points while still empty.
        click(R.id.btnLogin);
        idleUntil(() -> current() instanceof Profile_Fragment && "20".equals(text(R.id.txt_points)));

        // The id the server returned at registration is the one the app stored in preferences.
        assertEquals(id, prefs().readMyID());
        assertEquals("20", text(R.id.txt_points2));
        // Nothing has been redeemed yet, so the spent total is zero.
        assertEquals("0 POINTS", text(R.id.txt_Reward_Spent));
        // The shown expiry date must appear verbatim as exp_date in the server's JSON reply; the
        // reply is matched as text, not parsed.
        assertTrue(get("loyalty/points?user=" + MOBILE).contains("\"exp_date\":\"" + text(R.id.txt_Rewards_expire) + "\""));
        DBAdapter db = new DBAdapter(a).open();
        // The same expiry date is also kept in the app's local database.
        assertEquals(text(R.id.txt_Rewards_expire), db.getExpiryDate());
        db.close();

        // signed in: Home, then the header's profile icon opens the dashboard again
        a.findViewById(R.id.img_btm_Home).performClick();
        // Home replaces the dashboard.
        assertFalse(current() instanceof Profile_Fragment);
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        // Now signed in, the same icon goes straight to the dashboard.
        assertTrue(current() instanceof Profile_Fragment);
    }

    @Test
    public void theExpiryAlertOpensTheDashboard() throws Exception {
        // Registered and signed in through preferences only; no screen is used.
        registerMember();
        signInPrefs();
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        // An expiry three days ahead: 3 * 86400000 ms = 259,200,000 ms added to now, formatted as
        // yyyy-MM-dd.
        db.InsertExpiryInfo("x", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
        db.close();
        // Runs the service's start command once (flags 0, start id 1); the test expects it to post
        // notification 11 for the near expiry.
        Robolectric.buildService(ApplicationService.class).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent of notification 11 may hold several intents; the last one is the
        // activity that ends up in front.
        Intent[] saved = shadowOf(shadowOf(nm).getNotification(11).contentIntent).getSavedIntents();
        launch(saved[saved.length - 1]);
        assertTrue(current() instanceof Profile_Fragment);
    }

    /**
     * Collect, then history, for a scanned receipt and a pushed one.
     */
    @Test
    public void aScannedReceiptIsCollectedOnceAndListedInTheTransactionHistory() throws Exception {
        LandingPage_Activity a = dashboard();

        // A fresh receipt (age 0), so it is neither expired nor collected before.
        String code = receipt(0, "20.00");
        // System.out is swapped for a buffer to count the app's logged HTTP GET lines; the true
        // flag flushes each println.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log, true));
        try {
            scan(a, code);
            idleUntil(() -> "20".equals(text(R.id.txt_points)));
            // An extra 500 ms after the points appear gives a second collect request time to be
            // logged, if any were made.
            idleFor(500);
        } finally {
            // Restored in finally so output is not left captured when the wait fails.
            System.setOut(out);
        }
        // split with limit -1 keeps trailing empty pieces, so pieces minus one equals the marker's
        // count even when it ends the log: one request gives two pieces, and 2 - 1 = 1.
        assertEquals(1, log.toString().split("HTTP GET URL : " + server.getBaseUrl() + "loyalty/collect", -1).length - 1);
        assertEquals("Points Collection Done", ShadowToast.getTextOfLatestToast());
        DBAdapter db = new DBAdapter(a).open();
        // Exactly one transaction row, holding 20 points.
        assertEquals(1, db.retrieveTransHistoryPoints().length);
        assertEquals("20", db.retrieveTransHistoryPoints()[0]);
        db.close();
        // The collection was also reported to the app's tracker.
        assertTrue(hit("Event Points Collected"));

        // a receipt the shop sends by push is listed too, and its row opens the receipt
        String url = server.getBaseUrl() + "receipt/KL01";
        // A pushed receipt link is stored as a second transaction entry.
        push("{\"pos_recipt\":\"" + url + "\"}");
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // The loop above drains every started activity, so started() later sees only what the row
        // click opens.
        click(R.id.layout_Transaction_History);
        assertTrue(current() instanceof Loyalty_History_Fragment);
        ListView list = (ListView) view(R.id.listView_trans_history);
        // The test expects the scanned receipt at position 1 and the pushed link at position 0; a
        // null convertView makes the adapter build a fresh row.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.txt_LoyaltyHistoryDate)).getText().toString().endsWith("Collected Rewards :RM 20"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_LoyaltyHistoryView).performClick();
        // started() waits for the web view and checks it got the pushed URL.
        assertEquals(url, started(a, WebView_Activity1.class).getStringExtra("url"));
    }

    @Test
    public void receiptsThatAreNotQrReceiptsExpiredCancelledOrCollectedAlreadyEarnNothing() throws Exception {
        LandingPage_Activity a = dashboard();

        // A code that is not in the receipt format only gives the invalid-QR toast.
        scan(a, "not-a-receipt");
        assertEquals(a.getString(R.string.strLoyalty_InvalidQRCode), ShadowToast.getTextOfLatestToast());
        // A receipt aged 25 hours (25 * 3600 * 1000 = 90,000,000 ms) is refused with an alert
        // dialog rather than a toast.
        scan(a, receipt(25 * 3600 * 1000L, "20.00"));
        assertEquals(a.getString(R.string.strLoyalty_ReceiptExpired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A null code makes scan() return RESULT_CANCELED.
        scan(a, null);
        // 300 ms lets any late request land; the app's database still has no transaction rows,
        // which it reports as null.
        idleFor(300);
        assertNull(new DBAdapter(a).open().retrieveTransHistoryPoints());

        String code = receipt(0, "12.00");
        // Collected on the server first, so the app's own scan is refused as collected already.
        counter(code);
        scan(a, code);
        idleUntil(() -> a.getString(R.string.strLoyalty_PointsCollectedAlready).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new DBAdapter(a).open().retrieveTransHistoryPoints());

        // no scanner app: the store page opens instead
        shadowOf(a.getPackageManager()).removeResolveInfosForIntent(new Intent("com.google.zxing.client.android.SCAN"), "com.google.zxing.client.android");
        // With the scanner's resolve info removed, Collect opens the scanner's store page instead
        // of the SCAN intent.
        click(R.id.layout_Collect_Points);
        assertEquals("market://details?id=com.google.zxing.client.android", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void redeemingStoresTheRedemptionShowsItsCodeAndTheProcessScreenCountsDown() throws Exception {
        // 20 points on the server before the app starts.
        registerMember();
        counter(receipt(0, "20.00"));
        // dashboard() registers only when members is 0, so it reuses the member registered here.
        LandingPage_Activity a = dashboard();
        click(R.id.layout_Redemption);
        assertTrue(current() instanceof Loyalty_Redeem_Fragment);
        // The terms dialog must be agreed before the redeem screen can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_RedemptionTCAgree).performClick();

        ((Spinner) view(R.id.spinner_increase)).setSelection(1);
        // Idling lets the spinner's listener run; selection index 1 gives a total of 10 points
        // and, as checked below, a quantity of 2.
        idle();
        assertEquals("10", text(R.id.txt_total_redemption));
        click(R.id.btn_redeem);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Redemption_RedeemNow).performClick();
        // The redemption reply comes later; the result dialog is the one holding a result code
        // view.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_RedemptionResultCode) != null);
        Dialog result = ShadowDialog.getLatestDialog();

        DBAdapter db = new DBAdapter(a).open();
        // The redeem string is the key for the other database lookups; getRedeemID gives the id
        // shown to the user.
        String rcode = db.getRedeemString();
        String hri = db.getRedeemID(rcode);
        assertEquals(hri, ((TextView) result.findViewById(R.id.txt_RedemptionResultCode)).getText().toString());
        assertNotNull(((ImageView) result.findViewById(R.id.img_RedemptionResult_QRCode)).getDrawable());
        assertEquals("2", db.getredeemHisQty(rcode));
        // Status "2" is what a pending redemption holds; the later tests expect "1" once redeemed
        // and "3" once expired.
        assertEquals("2", db.getRedeemStatus(rcode));
        db.close();
        assertTrue(prefs().isRedeemUnderProcess());
        // The server's net balance is 20 - 10 = 10.
        assertTrue(get("loyalty/points?user=" + MOBILE).contains("\"net\":\"10\""));
        assertTrue(hit("Event Points Redeemed"));

        // Cancelling the dialog stands in for the Back key.
        result.cancel(); // the Back key
        assertTrue(current() instanceof Profile_Fragment);
        // Leaving the result dialog must not close the activity.
        assertFalse(a.isFinishing());
        // With a redemption under process, Redemption opens the process screen instead of the
        // terms.
        click(R.id.layout_Redemption);
        Dialog process = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.strLoyalty_Pending), dialogText(process, R.id.txt_RedeemProcessStatus));
        assertEquals(hri, dialogText(process, R.id.txt_RedeemProcessRefId));
        assertEquals("2", dialogText(process, R.id.txt_RedeemProcessQty));
        // The countdown is within an hour, shown as 59:ss or 60:ss since time may tick before the
        // read; the actual text is the failure message.
        assertTrue(dialogText(process, R.id.txt_RedeemProcessTimer), dialogText(process, R.id.txt_RedeemProcessTimer).matches("(59|60):\\d\\d"));
        process.findViewById(R.id.btn_RedeemProcessClose).performClick();

        // the redeem history lists it and a row opens the same screen
        click(R.id.layout_Redeem_History);
        // The redeem history reuses the transaction history's list view id.
        ListView list = (ListView) view(R.id.listView_trans_history);
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_LoyaltyHistoryView).performClick();
        assertEquals(hri, dialogText(ShadowDialog.getLatestDialog(), R.id.txt_RedeemProcessRefId));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_RedeemProcessClose).performClick();
    }

    @Test
    public void theRedemptionsOutcomePushMarksItRedeemedAndTheDashboardSaysSo() throws Exception {
        registerMember();
        counter(receipt(0, "20.00"));
        LandingPage_Activity a = dashboard();
        click(R.id.layout_Redemption);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_RedemptionTCAgree).performClick();
        click(R.id.btn_redeem);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Redemption_RedeemNow).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_RedemptionResultCode) != null);
        // btnBack closes the result dialog and returns to the dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBack).performClick();
        idle();
        assertTrue(current() instanceof Profile_Fragment);
        // The stored redeem string is what the cashier's push will name.
        String rcode = new DBAdapter(a).open().getRedeemString();
        // Pausing and resuming makes the dashboard listen for pushes again.
        controller.pause().resume(); // the dashboard listens again after a pause
        idle();

        // the cashier scanned the code: the server's push tells the app
        push("{\"pos_recipt\":\"" + rcode + "___" + server.getBaseUrl() + "\"}");
        // The push above carries the redeem string, "___" and the server's base URL; the app
        // answers with a dialog holding the redemption message.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.txt_redemtion_message), dialogText(done, R.id.text_notify));
        done.findViewById(R.id.button_ok).performClick();
        idle();
        assertFalse(done.isShowing());
        assertTrue(current() instanceof Profile_Fragment);
        // The pushed outcome turns the stored status from "2" to "1" and clears the under-process
        // flag.
        assertEquals("1", new DBAdapter(a).open().getRedeemStatus(rcode));
        assertFalse(prefs().isRedeemUnderProcess());

        click(R.id.layout_Redeem_History);
        ListView list = (ListView) view(R.id.listView_trans_history);
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_LoyaltyHistoryView).performClick();
        Dialog process = ShadowDialog.getLatestDialog();
        // The history row's process screen now reads Redeemed.
        assertEquals(a.getString(R.string.strLoyalty_Redeemed), dialogText(process, R.id.txt_RedeemProcessStatus));
        process.findViewById(R.id.btn_RedeemProcessClose).performClick();
    }

    @Test
    public void redeemingNeedsEnoughPointsAndTheTermsBackLeavesTheScreen() throws Exception {
        LandingPage_Activity a = dashboard();
        click(R.id.layout_Redeem_History);
        // With no redemption yet, the redeem history only gives a toast.
        assertEquals(a.getString(R.string.strLoyalty_NoHistory), ShadowToast.getTextOfLatestToast());

        click(R.id.layout_Redemption);
        // Back on the terms dialog returns to the dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_RedemptionTCBack).performClick();
        assertTrue(current() instanceof Profile_Fragment);

        click(R.id.layout_Redemption);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_RedemptionTCAgree).performClick();
        click(R.id.btn_redeem);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Redemption_RedeemNow).performClick();
        // The member has no points, so the server refuses; only the toast's start is checked.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Not enough points"));
        // A refused request stores no redeem history and leaves no redemption under process.
        assertNull(new DBAdapter(a).open().retrieveRedeemHistoryDate());
        assertFalse(prefs().isRedeemUnderProcess());
    }

    @Test
    public void aRedemptionPushAfterTwoRefusedRequestsOpensOneDialogWhoseOkLeadsToTheDashboard() throws Exception {
        // The member has no points, so both requests below are refused.
        dashboard();
        click(R.id.layout_Redemption);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_RedemptionTCAgree).performClick();
        for (int i = 0; i < 2; i++) {
            // Reset so each pass waits for its own refusal toast.
            ShadowToast.reset();
            click(R.id.btn_redeem);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_Redemption_RedeemNow).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Not enough points"));
        }
        // The pushed redeem string was never stored by the app.
        push("{\"pos_recipt\":\"SRRDM_earlier___" + server.getBaseUrl() + "\"}");
        // Of every dialog shown so far, only those still showing and holding an OK button count;
        // the test requires exactly one after the two refused requests.
        List<Dialog> shown = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.button_ok) != null).collect(java.util.stream.Collectors.toList());
        assertEquals(1, shown.size());
        shown.get(0).findViewById(R.id.button_ok).performClick();
        idle();
        assertFalse(shown.get(0).isShowing());
        assertTrue(current() instanceof Profile_Fragment);
    }

    @Test
    public void aPendingRedemptionFromWeeksAgoShowsExpired() throws Exception {
        LandingPage_Activity a = dashboard();
        DBAdapter db = new DBAdapter(a).open();
        // Dated 25 days back: 25 * 86400000 = 2,160,000,000 ms, above int's 2,147,483,647, so the
        // L suffix keeps the product a long.
        db.insertRedeemHistory(Common_Functions.getFullDateTimeFromMilliSeconds(System.currentTimeMillis() - 25 * 86400000L), "SRRDM_old", "R000001", "1", "5");
        db.close();
        // Marks the redemption as under process so Redemption opens its process screen.
        prefs().writeRedeemUnderProcess(true);
        click(R.id.layout_Redemption);
        // A redemption this old shows Expired, which clears the flag and stores status "3".
        assertEquals(a.getString(R.string.strLoyalty_Expired), dialogText(ShadowDialog.getLatestDialog(), R.id.txt_RedeemProcessStatus));
        assertFalse(prefs().isRedeemUnderProcess());
        assertEquals("3", new DBAdapter(a).open().getRedeemStatus("SRRDM_old"));
    }

    @Test
    public void aReceiptSentAsASecureLinkIsListedAndOpens() throws Exception {
        LandingPage_Activity a = dashboard();
        // A secure link, not the replacement server's own address.
        String url = "https://example.com/receipt/KL01";
        push("{\"pos_recipt\":\"" + url + "\"}");
        while (shadowOf(a).getNextStartedActivity() != null) ;
        click(R.id.layout_Transaction_History);
        ListView list = (ListView) view(R.id.listView_trans_history);
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_LoyaltyHistoryView).performClick();
        // The row opens the link as it was pushed.
        assertEquals(url, started(a, WebView_Activity1.class).getStringExtra("url"));
    }

    @Test
    public void feedbackIsSentAndItsBackReturnsToTheDashboard() throws Exception {
        LandingPage_Activity a = dashboard();
        click(R.id.layout_feedback_mail);
        assertTrue(current() instanceof Loyalty_Feedback_Fragment);
        // Subject index 2, which the server receives as the redemption subject checked below.
        fillFeedback(2, "Aina", MAIL, "The app lost my points.");
        click(R.id.btn_FeedbackSubmit);
        // The result layout shows once the server has answered; the form is then hidden.
        idleUntil(() -> view(R.id.relativeLayout_Feedback).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.scrollView_FeedBack).getVisibility());
        // The first feedback the server received, read from its private list.
        Map<String, Object> sent = serverList("feedback").get(0);
        assertEquals("Secret Recipe Feedback - Redemption of Rewards", sent.get("sub"));
        // The body names the sender with the mail in brackets and holds the message.
        assertTrue(((String) sent.get("body")).contains("This is Aina(" + MAIL + ")") && ((String) sent.get("body")).contains("The app lost my points."));

        // The result screen's Back returns to the dashboard without closing the activity.
        click(R.id.btn_FeedbackResultBack);
        assertTrue(current() instanceof Profile_Fragment);
        assertFalse(a.isFinishing());
    }

    @Test
    public void feedbackIsCheckedAsWrittenBeforeSending() throws Exception {
        LandingPage_Activity a = dashboard();
        click(R.id.layout_feedback_mail);
        // A message of a single space counts as empty.
        fillFeedback(1, "Aina", MAIL, " ");
        click(R.id.btn_FeedbackSubmit);
        assertEquals(a.getString(R.string.strMember_EnterAll), ShadowToast.getTextOfLatestToast());
        // Subject index 0 is refused even though every field is filled.
        fillFeedback(0, "Aina", "aina@", "Hi");
        click(R.id.btn_FeedbackSubmit);
        assertEquals(a.getString(R.string.strFeedback_SelectSubject), ShadowToast.getTextOfLatestToast());
        // With a subject chosen, the malformed mail is caught last.
        fillFeedback(3, "Aina", "aina@", "Hi");
        click(R.id.btn_FeedbackSubmit);
        assertEquals(a.getString(R.string.strMember_InvalidEmail), ShadowToast.getTextOfLatestToast());
        // 300 ms lets any late send land; the server must still hold no feedback.
        idleFor(300);
        assertTrue(serverList("feedback").isEmpty());

        // The form's Back returns to the dashboard.
        click(R.id.btn_FeedbackBack);
        assertTrue(current() instanceof Profile_Fragment);
    }

    @Test
    public void aBigReceiptOpensTheContestWhoseEntryIsSentAndTheThankYouLeadsBackToTheDashboard() throws Exception {
        LandingPage_Activity a = dashboard();
        // A 60.00 receipt opens the contest screen; the 20.00 receipts above do not.
        scan(a, receipt(0, "60.00"));
        Intent open = started(a, Contest_CYL_Main_Activity.class);
        // The contest activity is built from the intent the app started.
        Contest_CYL_Main_Activity c = Robolectric.buildActivity(Contest_CYL_Main_Activity.class, open).setup().get();

        assertTrue(((TextView) c.findViewById(R.id.txt_ContestCYL_MainK1)).getText().toString().startsWith("In one sentence"));
        android.view.ViewGroup qs = (android.view.ViewGroup) c.findViewById(R.id.linearLayout_ContestCYL_MainQs);
        // Two choice questions besides the sentence question.
        assertEquals(2, qs.getChildCount());
        assertEquals("2. Which cake do you order most?", ((TextView) qs.getChildAt(1).findViewById(R.id.txt_ContestCYL_MainQ)).getText().toString());
        c.findViewById(R.id.txt_ContestCYL_MainTnC).performClick();
        // The terms link opens the contest's terms activity.
        started(c, Contest_CYL_TnC_Activity.class);

        ((EditText) c.findViewById(R.id.edt_ContestCYL_MainAnswer)).setText("Cheesecake, for everyone.");
        qs.getChildAt(0).findViewById(R.id.radioButton_ContestCYL_MainOption2).performClick();
        qs.getChildAt(1).findViewById(R.id.radioButton_ContestCYL_MainOption1).performClick();
        ((android.widget.CheckBox) c.findViewById(R.id.checkBox_ContestCYL_MainTnC)).setChecked(true);
        c.findViewById(R.id.btn_ContestCYL_MainSubmit).performClick();
        Intent thanks = started(c, Contest_CYL_ThankYou_Activity.class);
        // Entries are keyed by the member id held in members.
        Object entry = ((Map<?, ?>) serverField("contestEntries")).get(members);
        // The free answer comes first, then each chosen option in question order: option 2 of the
        // first question and option 1 of the second.
        assertEquals(java.util.Arrays.asList("Cheesecake, for everyone.", "Monthly", "Cheesecake"), ((Map<?, ?>) entry).get("ans"));

        Activity t = Robolectric.buildActivity(Contest_CYL_ThankYou_Activity.class, thanks).setup().get();
        t.findViewById(R.id.btn_ContestCYL_ThankyouClose).performClick();
        // Close finishes the thank-you screen and starts the landing activity.
        assertTrue(t.isFinishing());
        // relaunch() stands in for CLEAR_TOP; the landing activity opens on the dashboard.
        relaunch(started(t, LandingPage_Activity.class));
        assertTrue(current() instanceof Profile_Fragment);
    }

    @Test
    public void theContestWantsTheTermsAndEveryAnswerAndSkipLeadsBackToTheDashboard() throws Exception {
        registerMember();
        // Collects an 80.00 receipt through the server directly and hands its reply to the contest
        // screen, with no scan in the app.
        String reply = get("loyalty/collect?receipt=" + receipt(0, "80.00") + "&user=" + MOBILE);
        Contest_CYL_Main_Activity c = Robolectric.buildActivity(Contest_CYL_Main_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Contest_CYL_Main_Activity.class).putExtra("contest_json", reply)).setup().get();
        android.view.ViewGroup qs = (android.view.ViewGroup) c.findViewById(R.id.linearLayout_ContestCYL_MainQs);

        // Submitting without agreeing to the terms is stopped first.
        c.findViewById(R.id.btn_ContestCYL_MainSubmit).performClick();
        assertEquals(c.getString(R.string.strShippingBilling_TnCALert), ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) c.findViewById(R.id.checkBox_ContestCYL_MainTnC)).setChecked(true);
        ((EditText) c.findViewById(R.id.edt_ContestCYL_MainAnswer)).setText("Pandan cake");
        // Only the first question is answered, so the submit is stopped again.
        qs.getChildAt(0).findViewById(R.id.radioButton_ContestCYL_MainOption1).performClick();
        c.findViewById(R.id.btn_ContestCYL_MainSubmit).performClick();
        assertEquals(c.getString(R.string.strContestCYL_PlaseProvide), ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // Neither submit reached the server.
        assertTrue(((Map<?, ?>) serverField("contestEntries")).isEmpty());

        // Back asks first; Cancel keeps the screen open.
        c.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ContestCYL_AlertCancel).performClick();
        assertFalse(c.isFinishing());
        // Skip, then its confirm, finishes the screen.
        c.findViewById(R.id.btn_ContestCYL_MainSkip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ContestCYL_AlertSkip).performClick();
        assertTrue(c.isFinishing());
        // This test signed in only through the server, so preferences are written before the
        // landing activity starts.
        signInPrefs();
        launch(started(c, LandingPage_Activity.class));
        assertTrue(current() instanceof Profile_Fragment);

        // without its contest the screen closes
        assertTrue(Robolectric.buildActivity(Contest_CYL_Main_Activity.class).setup().get().isFinishing());
    }

    // ---- helpers ----

    /** A registered member, signed in, on the dashboard (reached through the header's profile icon). */
    LandingPage_Activity dashboard() throws Exception {
        // Launches with the member's sign-in written to preferences.
        LandingPage_Activity a = signIn();
        a.findViewById(R.id.img_headerbtm_Profile).performClick();
        // An empty expiry text means the dashboard has not loaded its data yet.
        idleUntil(() -> current() instanceof Profile_Fragment && !"".equals(text(R.id.txt_Rewards_expire)));
        // the scanner app is installed
        ResolveInfo scanner = new ResolveInfo();
        // Registers a scanner app for the SCAN intent, so Collect starts it for a result rather
        // than opening the store page.
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN"), scanner);
        return a;
    }

    LandingPage_Activity signIn() throws Exception {
        // members is 0 until a member is registered, so a test that registered already is not
        // registered twice.
        if (members == 0) registerMember();
        LandingPage_Activity a = launchWithCatalogue();
        // The sign-in is written after the launch; the header click in dashboard() comes later.
        signInPrefs();
        return a;
    }

    void signInPrefs() {
        // Writes the signed-in member's id, role 1, mobile and name the way the app reads them.
        Common_Preferences p = prefs();
        p.writeMyID(members);
        p.writeMyRole(1);
        p.writeMyNumber(MOBILE);
        p.writeMyName("Aina");
    }

    /**
     * The registered member's server id; 0 until registerMember() runs.
     */
    int members;

    int registerMember() throws Exception {
        // The password goes to the server as its md5 hash; the reply's user_id becomes members.
        members = post("member/register", "user_name", "Aina", "user_mail", MAIL, "user_mobile", MOBILE,
                "user_password", md5(PASSWORD), "imei_number", "1", "refferal_code", "", "gcm", "g").getInt("user_id");
        return members;
    }

    /** The shop's side of a receipt: points collected for it outside the app. */
    void counter(String code) throws Exception {
        // The server's reply contains Done when it accepts the collection.
        assertTrue(get("loyalty/collect?receipt=" + code + "&user=" + MOBILE).contains("Done"));
    }

    static String receipt(long ageMs, String amount) {
        // Builds KL01_R, a random number from 0 to 999999, then now minus ageMs in ms, the amount
        // and _C7_T2; receipt(0, "20.00") gives KL01_R<n>_<now>_20.00_C7_T2. The random part keeps
        // each receipt distinct.
        return "KL01_R" + (int) (Math.random() * 1e6) + "_" + (System.currentTimeMillis() - ageMs) + "_" + amount + "_C7_T2";
    }

    /** Taps Collect and answers the scanner app's SCAN intent with code (null: cancelled). */
    void scan(LandingPage_Activity a, String code) {
        // Collect must start the scanner's SCAN intent for a result; the intent is then answered
        // as the scanner would.
        click(R.id.layout_Collect_Points);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
        // A null code answers RESULT_CANCELED; the extras are still attached.
        int result = code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        shadowOf(a).receiveResult(started.intent, result, new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
    }

    /** Delivers a push as the push service does, and runs the app's push service on it. */
    static void push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // The push arrives as the push service's RECEIVE broadcast, addressed to the app's
        // package, with the JSON in message.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", json));
        idle();
        Intent it;
        // Services are only recorded as started, so each recorded start is taken in turn; only
        // GCMIntentService is built and its onHandleIntent run directly, the others are dropped.
        while ((it = shadowOf(app).getNextStartedService()) != null) {
            if (GCMIntentService.class.getName().equals(it.getComponent().getClassName())) {
                Robolectric.buildService(GCMIntentService.class, it).create().get().onHandleIntent(it);
                idle();
            }
        }
    }

    /**
     * Picks the subject by spinner index and fills the three text fields.
     */
    void fillFeedback(int subject, String name, String mail, String message) {
        ((Spinner) view(R.id.spinner_FeedbackSubject)).setSelection(subject);
        ((EditText) view(R.id.edt_FeedbackName)).setText(name);
        ((EditText) view(R.id.edt_FeedbackMail)).setText(mail);
        ((EditText) view(R.id.edt_FeedbackMessages)).setText(message);
    }

    boolean hit(String action) {
        // True once the app tracker recorded a hit with this action.
        return ((ApplicationClass) RuntimeEnvironment.getApplication()).getTracker(ApplicationClass.TrackerName.APP_TRACKER)
                .getHits().stream().anyMatch(h -> action.equals(h.get("action")));
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> serverList(String field) throws Exception {
        // Returns a copy of the server's list field.
        return new java.util.ArrayList<>((List<Map<String, Object>>) serverField(field));
    }

    /** What the server holds (it keeps no public record of feedback or contest entries). */
    Object serverField(String field) throws Exception {
        // The field is private, so it is opened by reflection and read while holding the server's
        // lock.
        java.lang.reflect.Field f = ReplacementServer.class.getDeclaredField(field);
        f.setAccessible(true);
        synchronized (server) {
            return f.get(server);
        }
    }

    /** The next activity started for cls (waits for it). */
    static Intent started(Activity from, Class<?> cls) {
        // A one-element array lets the lambda keep the match; each poll takes the next started
        // activity and drops any that are not for cls.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** As CLEAR_TOP does: the shell is closed and started again with the intent. */
    void relaunch(Intent intent) {
        // The running activity is taken down fully before the intent is launched.
        controller.pause().stop().destroy();
        launch(intent);
    }

    static Common_Preferences prefs() {
        // A new preferences object over the application on each call.
        return new Common_Preferences(RuntimeEnvironment.getApplication());
    }

    static void idleFor(long ms) {
        // Keeps idling until the wall clock passes now plus ms.
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    String get(String path) throws Exception {
        // Fetches a server path and returns the whole reply as UTF-8 text.
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
