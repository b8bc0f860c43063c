/*
 * Robolectric tests for the purchase-history screen, reached from the profile header via My
 * Profile and then Purchase. Each test signs a member up and uses order() to place orders on the
 * test server; order() posts each order and then its payment result. Depending on the case, the
 * tests check the listed paid order, the server's message shown as a toast when nothing is paid,
 * the retry dialog after the network drops, or the error alert when the server never replies.
 */
package in.zing.secretrecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import in.zing.secretrecipe.fragments.MyProfile_Fragment;
import in.zing.secretrecipe.fragments.PurchaseHistory_Fragment;
import utils.common_functions.Common_Strings;

public class PurchaseHistoryTest extends AppTestBase {

    @Test
    public void myProfileOpensThePaidOrdersWithCakeImageNumberDateAndAmount() throws Exception {
        LandingPage_Activity activity = launchWithCatalogue();
        // registerAndSignIn returns the new member's id, which order() sends as user_id.
        int user = registerAndSignIn("Aina", "aina@example.com", "0123456789", md5("password"));
        order(user, "SR1001", "{\"data\":[{\"id\":\"101\",\"qty\":\"2\"}]}", "Success");
        // Only the Success order may be listed and the Failed one left out, so one row is expected
        // below.
        order(user, "SR1002", "{\"data\":[{\"id\":\"201\",\"qty\":\"1\"}]}", "Failed");

        openHistory(activity);
        assertTrue(current() instanceof PurchaseHistory_Fragment);
        ListView list = (ListView) current().getView().findViewById(R.id.listView_purchaseHistory);
        // Rows are filled after the server answers, so the test waits for exactly one child
        // instead of checking at once.
        idleUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Classic Butter Cake x 2", text(row, R.id.txt_PurchaseHistoryCakeName));
        assertEquals("SR1001", text(row, R.id.txt_PurchaseHistoryOrderNo));
        assertTrue(text(row, R.id.txt_PurchaseHistoryPurchasedDate).matches("\\d\\d/\\d\\d/\\d{4} .*"));
        // The row shows RM 130.00 although order() posts 140.60, so the amount shown is not the
        // posted transaction amount.
        assertEquals("RM 130.00", text(row, R.id.txt_PurchaseHistoryAmount));
        ImageView image = (ImageView) row.findViewById(R.id.img_PurchaseHistoryCakeImage);
        // The cake image arrives asynchronously; the test only passes once a bitmap has been set.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void withNoPaidOrderTheServersAnswerIsShownAndMyProfileComesBack() throws Exception {
        LandingPage_Activity activity = launchWithCatalogue();
        int user = registerAndSignIn("Aina", "aina@example.com", "0123456789", md5("password"));
        // A Pending order is not paid, so there is nothing to list: the app must go back to My
        // Profile and show the server's message as a toast.
        order(user, "SR1003", "{\"data\":[{\"id\":\"101\",\"qty\":\"1\"}]}", "Pending");

        openHistory(activity);
        idleUntil(() -> current() instanceof MyProfile_Fragment);
        assertEquals("No purchases yet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tryAgainOnceTheNetworkIsBackLoadsTheHistory() throws Exception {
        LandingPage_Activity activity = launchWithCatalogue();
        int user = registerAndSignIn("Aina", "aina@example.com", "0123456789", md5("password"));
        order(user, "SR1001", "{\"data\":[{\"id\":\"101\",\"qty\":\"2\"}]}", "Success");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the app see no connection; the original NetworkInfo is
        // kept so it can be restored before pressing try again.
        shadowOf(cm).setActiveNetworkInfo(null);

        openHistory(activity);
        idleUntil(() -> activity.getString(R.string.strAlertMessage_NetProbTryAgain).equals(dialogMessage()));
        shadowOf(cm).setActiveNetworkInfo(network);
        // Pressing the positive button with the network back must fetch the history and list the
        // one paid order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) current().getView().findViewById(R.id.listView_purchaseHistory);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("SR1001", text(list.getChildAt(0), R.id.txt_PurchaseHistoryOrderNo));
    }

    @Test
    public void aServerThatNeverAnswersEndsInTheErrorAlert() throws Exception {
        LandingPage_Activity activity = launchWithCatalogue();
        registerAndSignIn("Aina", "aina@example.com", "0123456789", md5("password"));
        activity.findViewById(R.id.img_headerbtm_Profile).performClick();
        current().getView().findViewById(R.id.layout_profile).performClick();
        idle();
        // Saved so the finally block can restore the shared static value for later tests.
        int timeout = Common_Strings.timeout;
        // Port 0 picks a free loopback port; the socket accepts connections into its backlog of 50
        // but never reads or replies, so the request can only end by timing out.
        try (ServerSocket quiet = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // A small timeout keeps the wait short; once it expires, the strAlertMessage_Exception
            // alert must appear.
            Common_Strings.timeout = 2000;
            // From here, requests go to the silent socket; the profile screens were already opened
            // against the working test server.
            Common_Strings.SERVER_URL = "http://127.0.0.1:" + quiet.getLocalPort() + "/";
            current().getView().findViewById(R.id.layout_purchase).performClick();
            idleUntil(() -> activity.getString(R.string.strAlertMessage_Exception).equals(dialogMessage()));
        } finally {
            Common_Strings.timeout = timeout;
        }
    }

    /**
     * The MyProfile_Fragment check confirms the middle tap landed before Purchase is pressed.
     */
    private void openHistory(LandingPage_Activity activity) {
        activity.findViewById(R.id.img_headerbtm_Profile).performClick();
        current().getView().findViewById(R.id.layout_profile).performClick();
        assertTrue(current() instanceof MyProfile_Fragment);
        current().getView().findViewById(R.id.layout_purchase).performClick();
    }

    /** An order placed and its payment reported as the app's checkout does. */
    private void order(int user, String number, String cart, String status) throws Exception {
        // Each order is placed as Failed and then updated with the given status, so only the
        // update decides whether it counts as paid.
        post("order/place", "user_id", "" + user, "order_number", number, "cart_json", cart,
                "transcation_amount", "140.60", "transcation_status", "Failed");
        post("order/update", "user_id", "" + user, "order_number", number,
                "transcation_id", "T" + number, "transcation_status", status);
    }
}
