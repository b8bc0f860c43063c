/*
 * Drives the checkout flow end to end on Robolectric: cart, delivery details, shipping address,
 * order confirmation and the payment and result screens. Every test first calls
 * openDeliveryDetails, which launches the app with the catalogue, registers and signs in a member,
 * fills the local cart and taps through to the delivery-details screen. The steps after that
 * (toShippingAddress, toConfirmOrder, placeOrder, pay) each start from the screen the previous one
 * leaves. Results are checked against the app's preferences, the local cart table and replies from
 * the server helper. The Gallery provider answers the app's media-store lookups for photos that
 * the tests write into the cache directory.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.molpay.molpayxdk.MOLPayActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import in.zing.secretrecipe.fragments.CakeMenu_Fragment;
import in.zing.secretrecipe.fragments.ConfirmOrder_Fragment;
import in.zing.secretrecipe.fragments.ShippingAddress_Fragment;
import in.zing.secretrecipe.fragments.ShippingBilling_Fragment;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;

/** Checkout from the cart: delivery details, shipping address, confirm order and payment. */
public class CheckoutTest extends AppTestBase {

    /**
     * Set by openDeliveryDetails at the start of every test and read by the helpers, so none of
     * them work before it has run.
     */
    private LandingPage_Activity activity;
    private Common_Preferences prefs;
    private int userId;

    @Test
    public void deliveryDetailsAreStoredAndNextOpensTheShippingAddress() throws Exception {
        openDeliveryDetails(101, 2);
        View screen = current().getView();
        pickDeliveryDate(screen);
        assertEquals("5/03/2031", text(screen, R.id.txt_ShippingBillingDeliveryDate));
        type(screen, R.id.edt_ShippingBillingLargeCandles, "2");
        type(screen, R.id.edt_ShippingBillingSmallCandles, "5");
        type(screen, R.id.edt_ShippingBillingGiftMessages, "Happy birthday!");

        // The upload dialog's gallery entry checks external storage, so the state is set to
        // mounted before the button is pressed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.btn_ShippingBillingUpload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // photo(1100) writes a file of the PNG plus 1100 × 1024 = 1,126,400 padding bytes, which
        // is above 1 MB, so the picked image is accepted and its preview becomes visible.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(1100)));
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relAddGiftImage).getVisibility());

        screen.findViewById(R.id.btn_ShippingBillingContinue).performClick();
        assertEquals("5/03/2031", prefs.readDeliveryDate());
        assertEquals("2", prefs.readLargeCandleCount());
        assertEquals("5", prefs.readSmallCandleCount());
        assertEquals("Happy birthday!", prefs.readGiftMessage());
        // Only emptiness is checked, because the stored gift photo's content depends on how the
        // app encodes the image.
        assertFalse(prefs.readGiftPhoto().isEmpty());
        assertTrue(current() instanceof ShippingAddress_Fragment);
    }

    @Test
    public void anAddressFromTheServerIsPickedForShippingAndBillingAndTheOrderIsConfirmed() throws Exception {
        openDeliveryDetails(101, 1);
        addAddressOnServer();
        toShippingAddress();
        ListView list = (ListView) current().getView().findViewById(R.id.shippingaddressList);
        idleUntil(() -> list.getChildCount() == 1);
        // The list row joins the address lines with newlines, while the stored value checked below
        // joins every field with "__".
        assertTrue(text(list.getChildAt(0), R.id.txt_showNewAddress).startsWith("1 Jalan Ampang\nLevel 3 Kuala Lumpur"));

        list.getChildAt(0).findViewById(R.id.img_check).performClick();
        current().getView().findViewById(R.id.txt_btmNext).performClick();
        // Next asks for confirmation in an alert, and only its positive button moves on to the
        // confirm-order screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(current() instanceof ConfirmOrder_Fragment);
        assertEquals("1 Jalan Ampang__Level 3__Kuala Lumpur__WP__Malaysia__50450", prefs.readShippingAddress());
        assertEquals(prefs.readShippingAddress(), prefs.readBillingAddress());
    }

    @Test
    public void aNewAddressIsCheckedSavedOnTheServerAndTheOrderIsConfirmed() throws Exception {
        openDeliveryDetails(101, 1);
        toShippingAddress();
        View screen = current().getView();
        screen.findViewById(R.id.txt_btm_newAddress).performClick();
        type(screen, R.id.t_edt_address1, "8 Jalan Bukit Bintang");
        type(screen, R.id.t_edt_address2, "Unit 5");
        type(screen, R.id.t_edt_city, "Kuala Lumpur");
        type(screen, R.id.t_edt_state, "WP");
        type(screen, R.id.t_edt_country, "Malaysia");
        type(screen, R.id.t_edt_posecode, "50000");
        screen.findViewById(R.id.txt_btmNext).performClick();
        idleUntil(() -> current() instanceof ConfirmOrder_Fragment);

        // Asks the server's address lookup for this member, so the check passes only if Next
        // really saved the typed address on the server.
        assertTrue(post("member/address", "userid", "" + userId, "type", "find").toString().contains("8 Jalan Bukit Bintang"));
        assertTrue(prefs.readShippingAddress().startsWith("8 Jalan Bukit Bintang__Unit 5__Kuala Lumpur"));
    }

    @Test
    public void theOrderIsConfirmedPlacedAndTheUnpaidAnswerIsReportedWithTheCartKept() throws Exception {
        openDeliveryDetails(101, 2, 201, 1);
        toConfirmOrder();
        View screen = current().getView();
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.listLinearLayout_ShoppingSummary);
        assertEquals(2, rows.getChildCount());
        assertEquals("Classic Butter Cake", text(rows.getChildAt(0), R.id.txt_ShoppingCartCakeName));
        assertEquals("2", text(rows.getChildAt(0), R.id.txt_ShoppingCartQuantity));
        assertEquals("RM 65.00", text(rows.getChildAt(0), R.id.txt_ShoppingCartPrice));
        assertEquals("2", text(screen, R.id.txt_ShoppingSummaryLargeCandles));
        assertEquals("5/03/2031", text(screen, R.id.txt_ShoppingSummaryDeliveryDate));
        // The figures trace as follows: the Classic Butter Cake row is 65.00 a cake, because
        // raising its quantity from 2 to 3 adds exactly 65.00. Removing the second row takes off
        // 85.00 (290.60 to 205.60), and 3 × 65 = 195 leaves 10.60 that is the same in all three
        // totals.
        assertEquals("RM 225.60", text(screen, R.id.txt_ShoppingSummaryFinalTotal));

        chooseQuantity(rows.getChildAt(0), 3);
        assertEquals("RM 290.60", text(screen, R.id.txt_ShoppingSummaryFinalTotal));
        rows.getChildAt(1).findViewById(R.id.img_ShoppingCartClose).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals("RM 205.60", text(screen, R.id.txt_ShoppingSummaryFinalTotal));

        // Status "11" leaves the gateway's own answer unchanged, and the assertions below show
        // that the app reports it as a failure and keeps the cart and the server's history as they
        // were.
        Activity result = pay("11");
        assertEquals("Transaction Failed", text(result.getWindow().getDecorView(), R.id.txt_MolpayResultTransStatus));
        assertEquals("Your Transaction is Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, cartRows());
        assertTrue(history().contains("No purchases yet"));
    }

    @Test
    public void aPaymentTheGatewayAnswersAsPaidShowsSuccessAndClearsTheCartAndGift() throws Exception {
        openDeliveryDetails(101, 1);
        type(current().getView(), R.id.edt_ShippingBillingGiftMessages, "For Mum");
        toConfirmOrder();
        chooseQuantity(((ViewGroup) current().getView().findViewById(R.id.listLinearLayout_ShoppingSummary)).getChildAt(0), 2);

        // With status "00", the test waits until the cart table is empty, because the clearing
        // happens after an asynchronous server call rather than on the click.
        Activity result = pay("00");
        assertEquals("Transaction Successful", text(result.getWindow().getDecorView(), R.id.txt_MolpayResultTransStatus));
        idleUntil(() -> cartRows() == 0);
        assertEquals("Payment successful.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", prefs.readGiftMessage());
        assertTrue(history().contains("Classic Butter Cake x 2"));
    }

    @Test
    public void deliveryDetailsNeedADateRefuseASmallPhotoAndGetNoResultOnceLeft() throws Exception {
        openDeliveryDetails(101, 1);
        View screen = current().getView();
        screen.findViewById(R.id.btn_ShippingBillingContinue).performClick();
        // Continue without a delivery date is refused with the warning, and the screen stays on
        // delivery details.
        assertEquals(activity.getString(R.string.strShippingBilling_DeliveryDatewarning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(current() instanceof ShippingBilling_Fragment);

        // a camera photo under 1 MB
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // photo(0) only registers the Gallery provider. The app then gets the camera's output
        // address through Gallery.call, which records the file path under that address.
        photo(0);
        screen.findViewById(R.id.btn_ShippingBillingUpload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linCamera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Looks up the file behind the address that the app put in EXTRA_OUTPUT and writes a PNG
        // with 200 × 1024 padding bytes, keeping it under 1 MB so that the size alert appears.
        writePhoto(new File(Gallery.paths.get(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 200);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(activity.getString(R.string.strShippingBilling_ImageSizeAlert), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.relAddGiftImage).getVisibility());

        toShippingAddress();
        assertEquals("", prefs.readGiftPhoto());
        int toasts = ShadowToast.shownToastCount();
        // A large-photo result delivered to the activity after the delivery screen has been left
        // must show no toast and must not change screens.
        activity.onActivityResult(0x5CA0, Activity.RESULT_OK, new Intent().setData(photo(1100)));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(current() instanceof ShippingAddress_Fragment);
    }

    @Test
    public void withNoAddressOnTheServerThePickerSaysSoAndNextStillGoesOn() throws Exception {
        openDeliveryDetails(101, 1);
        toShippingAddress();
        // String.valueOf turns a null message into the text "null", so the wait keeps polling
        // instead of throwing before any alert exists.
        idleUntil(() -> "No Address Found!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        View screen = current().getView();
        screen.findViewById(R.id.txt_btm_newAddress).performClick();
        // Switches to the new-address form and back again, to check that Next still moves on with
        // the existing-address view selected and no address in the list.
        screen.findViewById(R.id.txt_btm_existingAddress).performClick();
        screen.findViewById(R.id.txt_btmNext).performClick();
        assertTrue(current() instanceof ConfirmOrder_Fragment);
    }

    @Test
    public void anOrderTheServerRefusesIsNotPaidAndDeletingEveryCakeLeavesForTheMenu() throws Exception {
        openDeliveryDetails(101, 1, 201, 1);
        toConfirmOrder();
        // An id 100 above the registered one is not known to the server, so placing the order gets
        // the sign-in refusal and no payment screen is started.
        prefs.writeMyID(userId + 100); // a member the server does not know
        current().getView().findViewById(R.id.btnContinue).performClick();
        idleUntil(() -> "Please sign in to place an order.".equals(dialogMessage()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ViewGroup rows = (ViewGroup) current().getView().findViewById(R.id.listLinearLayout_ShoppingSummary);
        rows.getChildAt(0).findViewById(R.id.img_ShoppingCartClose).performClick();
        // After the first delete the remaining row moves to index 0, so both taps hit child 0.
        // Emptying the cart shows the empty-cart toast and returns to the cake menu.
        rows.getChildAt(0).findViewById(R.id.img_ShoppingCartClose).performClick();
        assertEquals(activity.getString(R.string.strShoppingCart_Empty), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof CakeMenu_Fragment);
    }

    @Test
    public void aPendingPaymentStaysOnTheResultScreenAndAClosedGatewayReportsNothing() throws Exception {
        openDeliveryDetails(101, 1);
        toConfirmOrder();
        Activity result = pay("22");
        // A pending status keeps the result screen open with its alert showing, and the cart row
        // stays in place.
        assertFalse(result.isFinishing());
        assertEquals("Your Transaction is Pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, cartRows());

        Activity payment = placeOrder();
        Intent gateway = shadowOf(payment).getNextStartedActivity();
        // A cancelled gateway result with no data closes the payment screen with the
        // network-problem toast and opens no result screen.
        shadowOf(payment).receiveResult(gateway, Activity.RESULT_CANCELED, null);
        assertTrue(payment.isFinishing());
        assertEquals(activity.getString(R.string.strAlertMessage_NetProb), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(payment).getNextStartedActivity());
        assertTrue(history().contains("No purchases yet"));
    }

    @Test
    public void aGatewayAnswerWithoutDescriptionAndAnUpdateReplyWithoutMessageStillOpenTheResult() throws Exception {
        openDeliveryDetails(101, 1);
        toConfirmOrder();
        Activity payment = placeOrder();
        Intent gateway = shadowOf(payment).getNextStartedActivity();
        // Building the gateway activity with the intent the payment screen sent produces its
        // result intent, whose JSON answer is then edited.
        Activity molpay = Robolectric.buildActivity(MOLPayActivity.class, gateway).setup().get();
        JSONObject answer = new JSONObject(shadowOf(molpay).getResultIntent().getStringExtra("transactionResult"));
        // The answer is sent without its err_desc field, to show that the payment screen still
        // opens the result screen when that field is missing.
        answer.remove("err_desc");
        // a server that answers the update as the result screen reads it: result 1, no message
        HttpServer terse = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        terse.createContext("/", ex -> {
            // The declared length of 12 is the exact byte count of {"result":1}. A mismatch would
            // make the exchange fail on close.
            ex.sendResponseHeaders(200, 12);
            ex.getResponseBody().write("{\"result\":1}".getBytes());
            ex.close();
        });
        terse.start();
        // Points the app's base URL at the local server, so the order-update request made after
        // the gateway answer gets the message-free reply.
        Common_Strings.SERVER_URL = "http://127.0.0.1:" + terse.getAddress().getPort() + "/";
        try {
            shadowOf(payment).receiveResult(gateway, Activity.RESULT_OK, new Intent().putExtra("transactionResult", answer.toString()));
            idleUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        } finally {
            // The server is stopped in finally, so a failed wait cannot leave its thread and port
            // open for later tests.
            terse.stop(0);
        }
        assertTrue(payment.isFinishing());
        Activity result = Robolectric.buildActivity(MolpayResult_Activity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        assertEquals("Transaction Failed", text(result.getWindow().getDecorView(), R.id.txt_MolpayResultTransStatus));
    }

    @Test
    public void confirmOrderTotalsTheCartsOwnRowsOnAPhoneWritingDecimalCommas() throws Exception {
        Locale phone = Locale.getDefault();
        // The German default locale writes decimals with a comma. The totals below must still use
        // a point, or the amount would be misread.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The result matches the earlier test's cart of 2 × 101 plus 1 × 201 (RM 225.60): cake
            // 999 adds neither a row nor any amount to the total.
            openDeliveryDetails(999, 5, 101, 2, 201, 1); // 999: a cake a catalogue update has dropped
            toConfirmOrder();
            ViewGroup rows = (ViewGroup) current().getView().findViewById(R.id.listLinearLayout_ShoppingSummary);
            assertEquals(2, rows.getChildCount());
            assertEquals("2", text(rows.getChildAt(0), R.id.txt_ShoppingCartQuantity));
            assertEquals("RM 225.60", text(current().getView(), R.id.txt_ShoppingSummaryFinalTotal));
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void aGalleryPictureWithNoFileOnThePhoneIsReadThroughItsAddress() throws Exception {
        openDeliveryDetails(101, 1);
        View screen = current().getView();
        photo(0);
        Uri cloud = Uri.parse("content://media/external/images/media/cloud");
        // OR-ing each random pixel with 0xFF000000 makes it fully opaque. Random colours hardly
        // compress, so the 1000 × 800 PNG is well over 1 MB.
        int[] noise = new Random(1).ints(1000 * 800).map(c -> c | 0xFF000000).toArray(); // a photo well over 1 MB
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(noise, 1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The Gallery has no path for this address, so its query returns an empty cursor. The
        // preview can then only come from the stream registered here in the content resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(cloud, new ByteArrayInputStream(png.toByteArray()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.btn_ShippingBillingUpload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cloud));
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relAddGiftImage).getVisibility());
    }

    // ---- helpers ----

    /** Signs a new member in, fills the cart (cake id, quantity pairs) and checks out from the cart. */
    private void openDeliveryDetails(int... cart) throws Exception {
        // The arguments are read as pairs of cake id and quantity. For example, (101, 2, 201, 1)
        // inserts two cart rows, and an odd count throws at cart[i + 1].
        activity = launchWithCatalogue();
        prefs = new Common_Preferences(activity);
        userId = registerAndSignIn("Aina", "aina@example.com", "0123456789", md5("password"));
        DBAdapter db = new DBAdapter(activity);
        db.open();
        for (int i = 0; i < cart.length; i += 2) db.InsertCart(cart[i], cart[i + 1]);
        db.close();

        // Goes through the bottom menu to My Cart and then Checkout. The final assertion makes a
        // changed route fail here rather than in a later step.
        activity.findViewById(R.id.img_btm_Menu).performClick();
        current().getView().findViewById(R.id.txt_mycart).performClick();
        current().getView().findViewById(R.id.btn_ShoppingCartCheckout).performClick();
        assertTrue(current() instanceof ShippingBilling_Fragment);
    }

    /**
     * Returns the whole JSON reply as text, so callers can only check it by whether it contains a
     * phrase.
     */
    private String history() throws Exception {
        return post("order/history", "user_id", "" + userId).toString();
    }

    private void addAddressOnServer() throws Exception {
        post("member/address", "userid", "" + userId, "type", "add", "addr1", "1 Jalan Ampang", "addr2", "Level 3",
                "city", "Kuala Lumpur", "state", "WP", "country", "Malaysia", "postal", "50450");
    }

    private void pickDeliveryDate(View screen) {
        screen.findViewById(R.id.txt_ShippingBillingDeliveryDate).performClick();
        idle();
        CalendarDatePickerDialog picker = (CalendarDatePickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_date_picker_name");
        // The month argument of updateDate is zero-based, so 2 selects the third month, which
        // gives the date text that the tests assert.
        picker.getDatePicker().updateDate(2031, 2, 5);
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** From delivery details with a date and two large candles to the shipping address. */
    private void toShippingAddress() {
        // Sets only the date and the large-candle count, which are enough to pass the delivery
        // screen's checks.
        View screen = current().getView();
        pickDeliveryDate(screen);
        type(screen, R.id.edt_ShippingBillingLargeCandles, "2");
        screen.findViewById(R.id.btn_ShippingBillingContinue).performClick();
        assertTrue(current() instanceof ShippingAddress_Fragment);
    }

    private void toConfirmOrder() throws Exception {
        // Places one address on the server before the address screen loads, so the list has
        // exactly one row to wait for and tick.
        addAddressOnServer();
        toShippingAddress();
        ListView list = (ListView) current().getView().findViewById(R.id.shippingaddressList);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.img_check).performClick();
        current().getView().findViewById(R.id.txt_btmNext).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(current() instanceof ConfirmOrder_Fragment);
    }

    private static void chooseQuantity(View row, int qty) {
        row.findViewById(R.id.txt_ShoppingCartQuantity).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(qty - 1).performClick();
        idle();
    }

    /** Place order: the payment screen it opens, which has called the gateway. */
    private Activity placeOrder() {
        current().getView().findViewById(R.id.btnContinue).performClick();
        // Placing the order waits for a server reply before the payment activity is started, so
        // the test polls for the intent.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(MolpayPayment_Activity.class.getName(), order.getComponent().getClassName());
        // Calling setup() runs the payment screen's creation, which starts the gateway activity
        // that callers take as the next started activity.
        return Robolectric.buildActivity(MolpayPayment_Activity.class, order).setup().get();
    }

    /**
     * Places the order and the gateway answers with this status: the stand-in's own answer for
     * "11", the test's for any other. The result screen the payment screen opens.
     */
    private Activity pay(String status) {
        Activity payment = placeOrder();
        Intent gateway = shadowOf(payment).getNextStartedActivity();
        Activity molpay = Robolectric.buildActivity(MOLPayActivity.class, gateway).setup().get();
        // Only the literal "status_code":"11" is replaced. An answer with any other code would go
        // through unchanged whatever status is asked for.
        String answer = shadowOf(molpay).getResultIntent().getStringExtra("transactionResult")
                .replace("\"status_code\":\"11\"", "\"status_code\":\"" + status + "\"");
        // Hands the answer back with the gateway's own result code, the way the platform delivers
        // it to the payment screen.
        shadowOf(payment).receiveResult(gateway, shadowOf(molpay).getResultCode(),
                new Intent().putExtra("transactionResult", answer));
        idleUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        // The payment screen finishes itself when it opens the result screen. The result screen is
        // then built from the intent it started.
        assertTrue(payment.isFinishing());
        return Robolectric.buildActivity(MolpayResult_Activity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
    }

    private int cartRows() {
        DBAdapter db = new DBAdapter(activity);
        db.open();
        // Counts the rows in the local cart table through the app's own adapter, which is closed
        // again before returning.
        int n = db.getCarts().getCount();
        db.close();
        return n;
    }

    /** The device's media store (gallery and camera scans); with kb > 0 a photo of about kb KB in it, its address. */
    private Uri photo(int kb) throws Exception {
        // The provider is registered under the "media" authority on every call, including kb 0, so
        // the camera path can use it without writing a file.
        Robolectric.setupContentProvider(Gallery.class, "media");
        if (kb == 0) return null;
        // Every call rewrites the same cache file. The address ends in kb, so two photos of the
        // same size share one address.
        File file = new File(activity.getCacheDir(), "photo.png");
        writePhoto(file, kb);
        Uri uri = Uri.parse("content://media/external/images/media/" + kb);
        Gallery.paths.put(uri, file.getPath());
        return uri;
    }

    private static void writePhoto(File file, int kb) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            // Zero bytes appended after a small 400 × 300 PNG set the file size to roughly kb KB,
            // and the image still decodes.
            out.write(new byte[kb * 1024]);
        }
    }

    /** The media store as the photo picker and camera need it: a photo's file by address; a scanned file gets an address. */
    public static class Gallery extends ContentProvider {
        /**
         * The map is static, so entries persist across tests and are never removed. call() names
         * each new address from the current map size.
         */
        static final Map<Uri, String> paths = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] c, String s, String[] a, String o) {
            // The cursor has only the DATA column, which holds the file path. An unknown address
            // gives an empty cursor rather than null.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (paths.containsKey(uri)) row.addRow(new Object[]{paths.get(uri)});
            return row;
        }

        @Override public Bundle call(String method, String arg, Bundle extras) {
            // The app calls this with a file path as arg. The path is stored under a new "scan"
            // address, which is returned in EXTRA_STREAM.
            Uri uri = Uri.parse("content://media/external/images/media/scan" + paths.size());
            paths.put(uri, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void type(View screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
