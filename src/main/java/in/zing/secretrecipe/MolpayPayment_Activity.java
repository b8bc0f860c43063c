/*
 * Runs a payment for the current order through an external payment screen, then reports the
 * outcome to the server and opens the result screen. onCreate builds the payment details from
 * stored preferences, constant settings and the "Order_ID" extra, then starts the payment activity
 * with request code 9999. onActivityResult parses the returned JSON and maps status codes "00",
 * "11" and "22" to Success, Failed and Pending. It stores the values in static fields and calls
 * CheckoutUpdate, which posts them; the CheckOut listener then opens MolpayResult_Activity with
 * the same values. The static methods rely on context and commonFunctions, so they only work after
 * onCreate has set them.
 */
package in.zing.secretrecipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.molpay.molpayxdk.MOLPayActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

public class MolpayPayment_Activity extends Activity {

    /**
     * Set to this activity in onCreate; the static methods use it for toasts, dialogs, the post
     * task and finishing the screen.
     */
    static Context context;
    static Common_Functions commonFunctions;

    /**
     * Read from preferences in onCreate, sent as mp_amount and written into the bill description.
     */
    float netAmount = 0;
    public static String userId;
    public static String orderID;
    /**
     * The payment request itself is started and matched with 9999, not with this constant.
     */
    public static final int REQUEST_CODE = 1;

    static Common_Preferences commonPreferences;
    /**
     * Filled in onActivityResult and read later by CheckoutUpdate and the CheckOut listener, so
     * they always hold the values from the most recent result.
     */
    public static String amount;
    public static String transaction_id;
    public static String transaction_status;
    public static String Transaction_Status_str;
    public static String error_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = this;
        commonPreferences = new Common_Preferences(context);
        commonFunctions = new Common_Functions(context);
        // Concatenating with "" turns whatever readMyID returns into a string; for example, 42
        // becomes "42".
        userId = "" + commonPreferences.readMyID();

        // The launching intent must carry extras; if getExtras returns null, this line throws.
        orderID = getIntent().getExtras().getString("Order_ID");
        netAmount = commonPreferences.readTotalAmount();
        System.out.println("Order Id.." + orderID + "Amount.." + netAmount);
        HashMap<String, Object> payment_details_map = new HashMap<String, Object>();
        payment_details_map.put("mp_merchant_ID", Common_Strings.molpay_merchant_id);
        payment_details_map.put("mp_app_name", Common_Strings.molpay_app_name);
        payment_details_map.put("mp_verification_key", Common_Strings.molpay_verification_key);
        payment_details_map.put("mp_username", Common_Strings.molpay_UserName);
        payment_details_map.put("mp_password", Common_Strings.molpay_Password);
        payment_details_map.put("mp_order_ID",orderID);
        payment_details_map.put("mp_bill_name", commonPreferences.readMyName().trim());
        // For example, a netAmount of 25.5 gives a description ending in "worth RM 25.5", with the
        // float formatted by string concatenation.
        payment_details_map.put("mp_bill_description","Cake Purchase from Secret Recipe Android Application on "+ commonFunctions.getCurrentDate() + " worth RM " + netAmount);
        payment_details_map.put("mp_bill_mobile", commonPreferences.readMyNumber());
        payment_details_map.put("mp_bill_email", commonPreferences.readMyMail());
        // The channel, transaction ID and request type are sent as empty strings, not left out of
        // the map.
        payment_details_map.put("mp_channel", "");
        payment_details_map.put("mp_currency", Common_Strings.molpay_currency);
        payment_details_map.put("mp_country", Common_Strings.molpay_country);
        // Stored as a boxed Float, not as text, unlike most of the other entries.
        payment_details_map.put("mp_amount", netAmount);
        payment_details_map.put("mp_channel_editing", false);
        payment_details_map.put("mp_editing_enabled", false);
        payment_details_map.put("mp_transaction_id", "");
        payment_details_map.put("mp_request_type", "");

        Intent MOLPayActivity = new Intent(this, MOLPayActivity.class);
        MOLPayActivity.putExtra("paymentDetails", payment_details_map);
        // The request code 9999 must match the check at the top of onActivityResult.
        startActivityForResult(MOLPayActivity, 9999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as a cancelled result, shows the network-problem toast and goes
        // back.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("transactionResult");
            try {
                JSONObject responseBody = new JSONObject(result);
                // An "Error" key is treated as a network problem, and a response without
                // status_code is treated as a user cancel.
                if (responseBody.has("Error")) {
                    commonFunctions.showAlertDialogMolPayOK(commonFunctions.getString(R.string.strAlertMessage_NetProb));
                } else {
                    if (responseBody.has("status_code")) {
                        amount = responseBody.optString("amount");
                        transaction_id = responseBody.optString("txn_ID");
                        // getString is used here only because has("status_code") was just checked;
                        // the optString calls return "" for missing keys.
                        transaction_status = responseBody.getString("status_code");
                        error_desc = responseBody.optString("err_desc");
                        // Only these three codes lead to an update; any other code ends here with
                        // no message and no navigation.
                        if (transaction_status.equals("00")) {
                            Transaction_Status_str = "Success";
                            commonPreferences.writeMolPayVisible(true);
                            CheckoutUpdate();
                        } else if (transaction_status.equals("11")) {
                            Transaction_Status_str = "Failed";
                            commonPreferences.writeMolPayVisible(true);
                            CheckoutUpdate();
                        } else if (transaction_status.equals("22")) {
                            Transaction_Status_str = "Pending";
                            commonPreferences.writeMolPayVisible(true);
                            CheckoutUpdate();
                        }
                    } else {
                        commonFunctions.showAlertDialogMolPayOK("User Canceled!");
                    }
                }
            } catch (JSONException e) {
                // A result that is not valid JSON is only printed, and the screen stays open.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, commonFunctions.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    /**
     * Posts the status label, transaction ID, order number and user ID to the place-order update
     * URL. The post is sent only when the network is available and GCMChecking passes; otherwise a
     * toast is shown and the result screen is never opened.
     */
    public static void CheckoutUpdate() {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("transcation_status", Transaction_Status_str));
        nameValuePairs.add(new BasicNameValuePair("trans_id", transaction_id));
        nameValuePairs.add(new BasicNameValuePair("order_number", orderID));
        nameValuePairs.add(new BasicNameValuePair("userid", userId));

        System.out.println("FindAddress NameValuePair : " + nameValuePairs);

        if (commonFunctions.isNetworkAvailable()) {
            if (commonFunctions.GCMChecking()) {
                System.out.println("Getting Balance Data Url");
                CheckOut(Common_Strings.PlaceOrderUpdateUrl(), nameValuePairs);
            } else {
                // Registration is started here, but the post is not retried; the user only sees
                // the error toast.
                commonFunctions.GCMRegistration();
                Toast.makeText(context, commonFunctions.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, commonFunctions.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both branches of the response handler open the result screen with identical extras and
     * finish this activity. They differ only in whether the server's "msg" toast is shown before
     * or after the navigation.
     */
    static void CheckOut(String postUrl, ArrayList<NameValuePair> nameValuePairs) {
        Async_Task_Post taskPost = new Async_Task_Post(context, commonFunctions.getString(R.string.strHitType_Manual), false, nameValuePairs);
        taskPost.execute(postUrl);

        taskPost.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                System.out.println("AddBalanceData Response : " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optBoolean returns false when "result" is missing, so that case takes the
                    // else branch, which still navigates.
                    if (jsonObject.optBoolean("result")) {
                        Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        Intent gotocheckout = new Intent(context, MolpayResult_Activity.class);
                        gotocheckout.putExtra("amt", amount);
                        gotocheckout.putExtra("id", transaction_id);
                        gotocheckout.putExtra("stat", transaction_status);
                        gotocheckout.putExtra("desc", error_desc);
                        gotocheckout.putExtra("order_id", orderID);

                        commonFunctions.gotoNextActivity(gotocheckout, true);
                        ((Activity) context).finish();
                    } else {
                        Intent gotocheckout = new Intent(context, MolpayResult_Activity.class);
                        gotocheckout.putExtra("amt", amount);
                        gotocheckout.putExtra("id", transaction_id);
                        gotocheckout.putExtra("stat", transaction_status);
                        gotocheckout.putExtra("desc", error_desc);
                        gotocheckout.putExtra("order_id", orderID);
                        commonFunctions.gotoNextActivity(gotocheckout, true);

                        Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        ((Activity) context).finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour, so super.onBackPressed is never called.
        commonFunctions.backtoPreviousActivity(true); // used to go previous screen of activity
    }

    /**
     * Shows a titled dialog with one OK button that only dismisses it; it needs context to be set.
     */
    public static void showTypeErrorDialog(String Message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(commonFunctions.getAlertTitle());
        alertDialogBuilder
                .setMessage(Message).setPositiveButton(commonFunctions.getString(R.string.strAlert_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface alertdialog, int id) {
                                alertdialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
