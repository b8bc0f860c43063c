/*
 * Exercises the wallet screens end to end against the test server: the balance, the pay and
 * cash-reload QR codes, reloads through the MOLPay gateway activity, and the transaction history.
 * Money moves as at a counter. The test decodes the on-screen QR image and posts that code to
 * pos/wallet, then delivers the matching push so the app shows its success dialog and reloads the
 * balance. userId is shared by the helpers: the first openWallet or fund call registers and signs
 * a member in, and later calls reuse that id. Gateway tests start MolpayWalletActivity from the
 * intent the MolPay screen fires, then feed it a result, either written by hand or taken from
 * MOLPayActivity.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.molpay.molpayxdk.MOLPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.zing.secretrecipe.fragments.MolPayFragment;
import in.zing.secretrecipe.fragments.QrScanner_Fragment;
import in.zing.secretrecipe.fragments.Transaction_History_Fragment;
import in.zing.secretrecipe.fragments.WalletFragment;
import in.zing.secretrecipe.fragments.Wallet_Reload_Fragment;

/** Wallet: balance, pay code, reloads by cash and through the gateway, transactions. */
public class WalletTest extends AppTestBase {

    /**
     * 0 means no member has been registered yet. signIn sets it, and openWallet and fund read it
     * to decide whether to register first. JUnit makes a new instance for each test, so each test
     * starts at 0.
     */
    private int userId;

    // ---- Jobs ----

    @Test
    public void payCodeIsShownAndTheCountersChargeEndsInTheSuccessDialog() throws Exception {
        // fund goes through the server only, so the balance is already 100 when the wallet first
        // loads.
        fund(100);
        openWallet();
        assertEquals("RM 100.00", balanceText());

        click(R.id.img_pay);
        idleUntil(() -> current() instanceof QrScanner_Fragment);
        // The code is decoded from the QR bitmap, so the test checks what a counter scanner would
        // actually read.
        String rcode = shownCode();
        assertTrue(rcode.startsWith("SRWP"));
        // The text under the image must equal the argument the code screen was opened with.
        assertEquals(current().getArguments().getString("QRDeductKey"), text(R.id.text_qrcode));

        // Charging 30 at the counter changes only the server balance. The screen learns of it
        // through the push that follows.
        assertTrue(post("pos/wallet", "rcode", rcode, "amount", "30").getBoolean("result"));
        push("{\"pos_wallet\":\"30.00\"}");
        okOnSuccessDialog();
        // 100 funded minus 30 charged gives RM 70.00.
        assertEquals("RM 70.00", balanceText());
    }

    @Test
    public void cashReloadCodeIsShownAndTheCountersTakingEndsInTheSuccessDialog() throws Exception {
        openWallet();
        click(R.id.reload);
        assertTrue(current() instanceof Wallet_Reload_Fragment);
        click(R.id.cash);
        idleUntil(() -> current() instanceof QrScanner_Fragment);
        String rcode = shownCode();
        assertTrue(rcode.startsWith("SRWR"));
        assertEquals(current().getArguments().getString("QRADDKey"), text(R.id.text_qrcode));

        // Taking 100 in cash at the counter credits the wallet from 0 to RM 100.00.
        assertTrue(post("pos/wallet", "rcode", rcode, "amount", "100").getBoolean("result"));
        push("{\"pos_wallet\":\"100.00\"}");
        okOnSuccessDialog();
        assertEquals("RM 100.00", balanceText());
    }

    @Test
    public void gatewayReloadIsReportedUnpaidAndLeavesTheBalance() throws Exception {
        Activity molpay = startGatewayReload(R.id.rm_fifty);
        // The MolPay screen starts the gateway for a result. The paymentDetails map carries the
        // chosen amount as a float, 50.0 for the fifty button.
        Intent gatewayIntent = shadowOf(molpay).getNextStartedActivityForResult().intent;
        assertEquals(50.0f, ((java.util.Map<?, ?>) gatewayIntent.getSerializableExtra("paymentDetails")).get("mp_amount"));

        // The payment stand-in itself answers.
        Activity gateway = Robolectric.buildActivity(MOLPayActivity.class, gatewayIntent).setup().get();
        // The gateway activity's own result code and intent are passed back to
        // MolpayWalletActivity as its activity result.
        shadowOf(molpay).receiveResult(gatewayIntent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        // Waits until the custom alert layout is in the latest dialog before reading its message.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_CustomAlert_Message) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Payment failed: your wallet was not reloaded.", dialogText(d, R.id.txt_CustomAlert_Message));
        d.findViewById(R.id.txt_CustomAlert_Yes).performClick();
        assertTrue(molpay.isFinishing());
        // The server balance stays "0" because nothing was credited.
        assertEquals("0", post("wallet/balance", "userid", "" + userId).getString("net_wallet_amount"));
    }

    @Test
    public void gatewayReloadAnsweredPaidByTheTestAddsTheAmountAndReturnsToTheWallet() throws Exception {
        Activity molpay = startGatewayReload(R.id.rm_hundredfifty);
        Intent gatewayIntent = shadowOf(molpay).getNextStartedActivityForResult().intent;
        // A status_code of 00 with amount 150.00 is handed in as a paid result, without running
        // the gateway.
        shadowOf(molpay).receiveResult(gatewayIntent, Activity.RESULT_OK, new Intent().putExtra("transactionResult",
                "{\"status_code\":\"00\",\"amount\":\"150.00\",\"txn_ID\":\"T123\",\"err_desc\":\"\"}"));
        idleUntil(() -> molpay.isFinishing());
        // On success, the activity starts the landing page with the molpaywallet extra. The
        // relaunch below uses that intent to open the wallet.
        Intent back = shadowOf(molpay).getNextStartedActivity();
        assertEquals("molpaywallet", back.getStringExtra("molpaywallet"));

        controller.pause().stop().destroy();
        launch(back);
        idleUntil(() -> current() instanceof WalletFragment && balanceText().equals("RM 150.00"));
        // The newest transaction comes first in data, and it carries the gateway's txn_ID as
        // tran_id.
        JSONObject tran = post("wallet/balance", "userid", "" + userId).getJSONArray("data").getJSONObject(0);
        assertEquals("T123", tran.getString("tran_id"));
    }

    @Test
    public void historyListsDebitsAndCreditsApartWithDates() throws Exception {
        fund(100);
        // paycode issues a code for spending; getcode in fund issues one for reloading.
        String pay = post("wallet/qrcode", "task", "paycode", "userid", "" + userId).getString("rcode");
        post("pos/wallet", "rcode", pay, "amount", "30");
        openWallet();
        click(R.id.transaction_history);
        ListView list = (ListView) current().getView().findViewById(R.id.listView_transaction_history);
        idleUntil(() -> list.getAdapter() != null);
        // One credit of 100 and one debit of 30 give two rows.
        assertEquals(2, list.getAdapter().getCount());

        // Splitting on '-' and ' ' turns "2016-05-12 12:30:00" into stamp[0]=2016, stamp[1]=05 and
        // stamp[2]=12.
        String[] stamp = post("wallet/balance", "userid", "" + userId).getJSONArray("data").getJSONObject(0)
                .getString("tran_date").split("[- ]");
        // Row 0 is the newer debit and row 1 the earlier credit.
        View debit = list.getAdapter().getView(0, null, list), credit = list.getAdapter().getView(1, null, list);
        assertEquals("-RM 30.00", text(debit, R.id.text_amount_data));
        assertEquals("+RM 100.00", text(credit, R.id.text_amount_data));
        // The date is shown day first, so 2016-05-12 would read 12/05/2016.
        assertEquals(stamp[2] + "/" + stamp[1] + "/" + stamp[0], text(debit, R.id.text_date_data));
        assertTrue(text(credit, R.id.text_time_data).matches("\\d\\d:\\d\\d [AP]M"));
        int red = ((TextView) debit.findViewById(R.id.text_amount_data)).getCurrentTextColor();
        // The test only requires debit and credit colours to differ, not any particular colour.
        assertFalse(red == ((TextView) credit.findViewById(R.id.text_amount_data)).getCurrentTextColor());
        // The transaction id row is hidden for a counter debit.
        assertEquals(View.GONE, debit.findViewById(R.id.ri_transactionid).getVisibility());
    }

    // ---- Rules, branches and error paths ----

    @Test
    public void payIsBlockedAtAZeroBalance() throws Exception {
        openWallet();
        // An unfunded balance shows as "RM 0", without decimals.
        assertEquals("RM 0", balanceText());
        click(R.id.img_pay);
        idle();
        assertEquals("Not Enough Balance!Please Recharge your wallet.", dialogMessage());
        // The blocked tap leaves the wallet screen current.
        assertTrue(current() instanceof WalletFragment);
    }

    @Test
    public void successDialogStillShowsAfterTheScreenWasPaused() throws Exception {
        openWallet();
        click(R.id.reload);
        click(R.id.cash);
        idleUntil(() -> current() instanceof QrScanner_Fragment);
        // Pausing and resuming while the code screen is up must not stop the push dialog from
        // showing afterwards.
        controller.pause().resume();
        idle();
        post("pos/wallet", "rcode", shownCode(), "amount", "20");
        push("{\"pos_wallet\":\"20.00\"}");
        okOnSuccessDialog();
        assertEquals("RM 20.00", balanceText());
    }

    @Test
    public void eachWalletPushDialogsOkClosesItsOwnDialog() throws Exception {
        openWallet();
        click(R.id.reload);
        click(R.id.cash);
        idleUntil(() -> current() instanceof QrScanner_Fragment);
        // Three pushes before any OK stack three dialogs; shown[i] keeps the dialog raised by push
        // i.
        Dialog[] shown = new Dialog[3];
        for (int i = 0; i < 3; i++) {
            push("{\"pos_wallet\":\"20.00\"}");
            shown[i] = ShadowDialog.getLatestDialog();
        }
        // the first OK leaves the code screen, whose pause closes the latest dialog; the middle one stays
        shown[0].findViewById(R.id.button_ok).performClick();
        assertFalse(shown[0].isShowing());
        assertTrue(shown[1].isShowing());
        // The middle dialog's own OK still closes it, even though the screen behind it has
        // changed.
        shown[1].findViewById(R.id.button_ok).performClick();
        assertFalse(shown[1].isShowing());
        // The last dialog is left alone; the test only needs the wallet to come back and load.
        idleUntil(() -> current() instanceof WalletFragment && !balanceText().equals("RM -"));
    }

    @Test
    public void aMiddayTransactionIsShownAsPm() throws Exception {
        fund(100);
        // the server stamps the time of day it is now; this one was made at half past twelve
        java.lang.reflect.Field wallets = server.getClass().getDeclaredField("wallets");
        wallets.setAccessible(true);
        // Holding the server's monitor means server code that synchronises on it cannot read the
        // list mid-change.
        synchronized (server) {
            Object tran = ((java.util.Map<?, java.util.List<?>>) wallets.get(server)).get(userId).get(0);
            java.lang.reflect.Field date = tran.getClass().getDeclaredField("date");
            date.setAccessible(true);
            // 12:30 on a 24-hour clock must read 12:30 PM, not 12:30 AM or 00:30.
            date.set(tran, "2016-05-12 12:30:00");
        }
        openWallet();
        click(R.id.transaction_history);
        ListView list = (ListView) current().getView().findViewById(R.id.listView_transaction_history);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("12:30 PM", text(list.getAdapter().getView(0, null, list), R.id.text_time_data));
    }

    @Test
    public void headerBackFromTheCodeReturnsToTheScreenThatAskedForIt() throws Exception {
        fund(10);
        openWallet();
        click(R.id.img_pay);
        idleUntil(() -> current() instanceof QrScanner_Fragment);
        // The header back button returns to whichever screen asked for the code: the wallet for
        // pay, the reload screen for cash.
        controller.get().findViewById(R.id.img_HeaderBack).performClick();
        assertTrue(current() instanceof WalletFragment);
        click(R.id.reload);
        click(R.id.cash);
        idleUntil(() -> current() instanceof QrScanner_Fragment);
        controller.get().findViewById(R.id.img_HeaderBack).performClick();
        assertTrue(current() instanceof Wallet_Reload_Fragment);
    }

    @Test
    public void gatewayNotOfferedOrOverTheLimitStopsBeforeThePayment() throws Exception {
        // With the gateway turned off on the server, the MolPay button only shows a message and
        // the reload screen stays.
        server.molpayOffered = false;
        openWallet();
        click(R.id.reload);
        click(R.id.MolPay);
        idleUntil(() -> "Online reload is not available at the moment.".equals(dialogMessage()));
        assertTrue(current() instanceof Wallet_Reload_Fragment);

        server.molpayOffered = true;
        // After funding 800, choosing 300 is refused with a message mentioning the limit, and no
        // activity is started.
        fund(800);
        click(R.id.MolPay);
        idleUntil(() -> current() instanceof MolPayFragment);
        click(R.id.rm_threehundred);
        idleUntil(() -> dialogMessage().contains("limit"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void gatewayCancelOrErrorIsReportedAsStatus() throws Exception {
        // An empty result and an Error result must both end in a toast ending "your wallet was not
        // charged.", with the balance left at "0".
        for (String answer : new String[]{"{}", "{\"Error\":\"timeout\"}"}) {
            Activity molpay = startGatewayReload(R.id.rm_thirty);
            Intent gatewayIntent = shadowOf(molpay).getNextStartedActivityForResult().intent;
            shadowOf(molpay).receiveResult(gatewayIntent, Activity.RESULT_OK, new Intent().putExtra("transactionResult", answer));
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.txt_CustomAlert_Yes).performClick();
            idleUntil(() -> molpay.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("your wallet was not charged."));
            assertEquals("0", post("wallet/balance", "userid", "" + userId).getString("net_wallet_amount"));
            // Each round opens its own wallet, so its controller is destroyed before the next
            // round.
            controller.pause().stop().destroy();
        }
        // The last round already destroyed its controller, so the field is emptied.
        controller = null;
    }

    @Test
    public void historyWithoutTransactionsShowsTheServersMessage() throws Exception {
        openWallet();
        click(R.id.transaction_history);
        assertTrue(current() instanceof Transaction_History_Fragment);
        // An empty history shows the server's message as a dialog.
        idleUntil(() -> "No wallet transactions yet.".equals(dialogMessage()));
    }

    // ---- helpers ----

    /** Wallet → Reload → MOLPay → the amount; returns the started MolpayWalletActivity. */
    private Activity startGatewayReload(int amountId) throws Exception {
        openWallet();
        click(R.id.reload);
        click(R.id.MolPay);
        idleUntil(() -> current() instanceof MolPayFragment);
        while (shadowOf(controller.get()).getNextStartedActivity() != null) ;
        click(amountId);
        // peek does not consume the entry, so the get below still returns the same intent.
        idleUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MolpayWalletActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is replayed into a real MolpayWalletActivity. Callers then read the gateway
        // start it recorded during setup.
        ActivityController<MolpayWalletActivity> c = Robolectric.buildActivity(MolpayWalletActivity.class, intent).setup();
        return c.get();
    }

    private void openWallet() throws Exception {
        // Signs in only if no earlier fund call already set userId.
        if (userId == 0) signIn();
        LandingPage_Activity activity = launchWithCatalogue();
        activity.findViewById(R.id.img_btm_Wallet).performClick();
        // Waiting until the text is no longer "RM -" means the balance has arrived.
        idleUntil(() -> current() instanceof WalletFragment && !balanceText().equals("RM -"));
    }

    private String balanceText() {
        return text(R.id.textWelletBalance);
    }

    /** Reads the QR image on the screen back into text. */
    private String shownCode() throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) current().getView().findViewById(R.id.img_QRCode)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // ZXing needs packed ARGB ints; getPixels fills px row by row, with the stride equal to
        // the width.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer reduces luminance to black and white before the reader decodes. A
        // missing or unreadable code throws.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** The wallet push's dialog is showing; its OK leads to the wallet, reloaded. */
    private void okOnSuccessDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // text_notify must read Success, which tells this dialog apart from other dialogs.
        assertEquals("Success", dialogText(d, R.id.text_notify));
        d.findViewById(R.id.button_ok).performClick();
        // OK must close the dialog itself, not only navigate away.
        assertFalse(d.isShowing());
        idleUntil(() -> current() instanceof WalletFragment && !balanceText().equals("RM -"));
    }

    /** Delivers a push as the push service does. */
    private void push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;
        // The broadcast carries the payload in the message extra, the way a push receive arrives.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        idle();
        Intent it = shadowOf(app).getNextStartedService();
        // Robolectric records a service start without running it, so the service is built from the
        // captured intent and onHandleIntent is called directly on this thread.
        Robolectric.buildService(GCMIntentService.class, it).create().get().onHandleIntent(it);
        idle();
    }

    /** A member registered with the server, signed in on the phone. */
    private void signIn() throws Exception {
        userId = registerAndSignIn("Wallet Tester", "wallet@example.com", "0123456789", "0123456789abcdef0123456789abcdef");
    }

    /** Cash taken at the counter on a reload code the server gives the member. */
    private void fund(double amount) throws Exception {
        if (userId == 0) signIn();
        // Posting the reload code with the amount to pos/wallet is the counter taking cash, and it
        // must report result true.
        String code = post("wallet/qrcode", "task", "getcode", "userid", "" + userId).getString("rcode");
        assertTrue(post("pos/wallet", "rcode", code, "amount", "" + amount).getBoolean("result"));
    }
}
