/*
 * Runs a wallet top-up through the MOLPay payment screen and reports the outcome to the app's
 * server. onCreate reads the order and amounts from the launching intent into static fields. It
 * builds the payment-details map from those values, the stored user profile and fixed merchant
 * settings, then starts MOLPayActivity for a result. onActivityResult parses the returned JSON: a
 * status code leads to AddingBalanceDataFromUrl posting to the add-balance endpoint, while an
 * error or a missing status shows a dialog whose button posts through MolPayStatusFromUrl. The
 * static fields carry state between these steps, so onCreate must run before any posting method.
 */
package in.zing.secretrecipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.molpay.molpayxdk.MOLPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

public class MolpayWalletActivity extends Activity {

	/**
	 * Static so the static methods AddingBalanceDataFromUrl, AddBalanceData and
	 * showTypeErrorDialog can use it; onCreate assigns it before any of them can be reached.
	 */
	static Common_Functions com;
	Common_Preferences srp;
	/**
	 * Sent as mp_amount and shown in the bill description; the separate Transaction_Amount string
	 * is what gets posted to the add-balance endpoint.
	 */
	float netAmount = 0;
	/**
	 * Static so the static AddingBalanceDataFromUrl can read them after the payment screen
	 * returns; each onCreate overwrites them.
	 */
	static String orderID, Transaction_Amount, LogId, ReferenceId;
	/**
	 * Holds this activity; AddBalanceData casts it back to Activity in order to finish it.
	 */
	static Context context;
	static FragmentManager fragmentManager;
	static int user_id;

	/**
	 * Fixed values posted as "type" and "tran_mode" with every add-balance request.
	 */
	static String Type_Add = "add";
	static String Transaction_Mode = "0";	
	public static String Transaction_Status_str;
	/**
	 * Filled from the payment result JSON in onActivityResult; transaction_id and
	 * Transaction_Status_str are then read by AddingBalanceDataFromUrl.
	 */
	public static String transaction_id, transaction_status, error_desc, amount;
	public static final int REQUEST_CODE = 1;
	/**
	 * The status dialog built by showAlertDialogMolPayStatusOK; MolPayStatusData dismisses it once
	 * the server accepts the status.
	 */
	public Dialog dialog_molpay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before any content is set, so it stays right after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = MolpayWalletActivity.this;
		srp = new Common_Preferences(context);
		com = new Common_Functions(context);
		user_id = srp.readMyID();

		// The launching intent must carry these extras, because extras is used without a null
		// check and getExtras returns null when none were supplied.
		Bundle extras = getIntent().getExtras();
		orderID = extras.getString("Order_ID");
		netAmount = extras.getFloat("Net_Amount");
		Transaction_Amount = extras.getString("Transaction_Amount");
		LogId = extras.getString("LogId");
		ReferenceId = extras.getString("ReferenceId");

		// The whole map travels as a single Serializable extra named "paymentDetails"; the mp_
		// keys are what MOLPayActivity receives.
		HashMap<String, Object> paymentDetails = new HashMap<String, Object>();
		paymentDetails.put("mp_merchant_ID", Common_Strings.molpay_merchant_id);
		paymentDetails.put("mp_app_name", Common_Strings.molpay_app_name);
		paymentDetails.put("mp_verification_key", Common_Strings.molpay_verification_key);
		paymentDetails.put("mp_username", Common_Strings.molpay_UserName);
		paymentDetails.put("mp_password", Common_Strings.molpay_Password);
		paymentDetails.put("mp_order_ID", orderID);
		paymentDetails.put("mp_bill_name", srp.readMyName().trim());
		// With netAmount 25 the float concatenates as "25.0", giving "... worth RM 25.0".
		paymentDetails.put("mp_bill_description", "Wallet Recharge on "+com.getCurrentDate()+" worth RM "+netAmount);
		paymentDetails.put("mp_bill_mobile", srp.readMyNumber());
		paymentDetails.put("mp_bill_email", srp.readMyMail());
		paymentDetails.put("mp_channel", "");
		paymentDetails.put("mp_currency", Common_Strings.molpay_currency);
		paymentDetails.put("mp_country", Common_Strings.molpay_country);
		paymentDetails.put("mp_amount", netAmount);
		paymentDetails.put("mp_channel_editing", false);
		paymentDetails.put("mp_editing_enabled", false);
		paymentDetails.put("mp_transaction_id", "");
		paymentDetails.put("mp_request_type", "");

		Intent in = new Intent(MolpayWalletActivity.this, MOLPayActivity.class);

		in.putExtra("paymentDetails", paymentDetails);

		// 9999 must match the request code that onActivityResult checks.
		startActivityForResult(in, 9999);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code or a non-OK result goes to onBackPressed without reporting
		// anything to the server.
		if (requestCode == 9999 && resultCode == Activity.RESULT_OK)
		{
			// transactionResult must be a JSON string; a malformed one throws JSONException, which
			// is only printed, leaving the activity open with no dialog.
			String payment_details = data.getStringExtra("transactionResult");

			try {
				final JSONObject jobj = new JSONObject(payment_details);

				// Three cases by key: "Error" is reported as a network issue, "status_code" as a
				// completed attempt, and anything else as a user cancellation.
				if(jobj.has("Error")) {
					showAlertDialogMolPayStatusOK(com.getString(R.string.strAlertMessage_NetProb),user_id, "Network Issue",LogId);

				} else if(jobj.has("status_code")){

					// getString throws JSONException if any of these four keys is absent, which
					// skips the status handling below.
					amount = jobj.getString("amount");
					transaction_id = jobj.getString("txn_ID");
					transaction_status = jobj.getString("status_code");
					error_desc = jobj.getString("err_desc");

					// Status "00" maps to Success, "11" to Failed and "22" to Pending, and all
					// three are posted; Failed and Pending also write the MolPay-visible
					// preference first. Any other code does nothing and leaves the activity open.
					if(transaction_status.equals("00")){
						Transaction_Status_str = "Success";	
						AddingBalanceDataFromUrl();
						
					}else if(transaction_status.equals("11")){
						Transaction_Status_str = "Failed";
						srp.writeMolPayVisible(true);
						AddingBalanceDataFromUrl();
						
					}else if(transaction_status.equals("22")){
						Transaction_Status_str = "Pending";
						srp.writeMolPayVisible(true);
						AddingBalanceDataFromUrl();
					}

				}else {
					showAlertDialogMolPayStatusOK("User Cancelled",user_id, "User Cancelled",LogId);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else{
			onBackPressed();	
		}
	}

	/**
	 * Posts the payment outcome built from the static fields. It sends only when the network is
	 * available and GCMChecking passes; otherwise it shows a toast (after calling GCMRegistration
	 * in the second case) and the report is not repeated.
	 */
	public static void AddingBalanceDataFromUrl() {
		System.out.println("Getting Balance Data");
		String uuid = UUID.randomUUID().toString();
		String[] uuid_array = uuid.split("-");
		System.out.println("uuid array" + uuid_array[0]);

		ArrayList<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("userid", String.valueOf(user_id)));
		pairs.add(new BasicNameValuePair("type", Type_Add));
		pairs.add(new BasicNameValuePair("tran_mode", Transaction_Mode)); 
		pairs.add(new BasicNameValuePair("tran_id", transaction_id));
		pairs.add(new BasicNameValuePair("tran_amount", Transaction_Amount));
		pairs.add(new BasicNameValuePair("tran_status", Transaction_Status_str));
		pairs.add(new BasicNameValuePair("log_id", LogId));

		System.out.println("FindAddress NameValuePair : " + pairs);

		// Check if Network Connection Exists
		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				System.out.println("Getting Balance Data Url");
				String url = Common_Strings.AddBalanceDataUrl();

				AddBalanceData(url, pairs);
			} else {
				com.GCMRegistration();
				Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
		}

	}

	/*
   * Parsing the response sent for balance adding
   */
	static void AddBalanceData(String url, ArrayList<NameValuePair> pairs) {
		// If "result" is true, it shows the server's message, opens LandingPage_Activity with a
		// "molpaywallet" extra and finishes this activity. If false, it shows the message in a
		// dialog and stays. A reply lacking "result" or "msg" throws JSONException, which is only
		// printed.
		Async_Task_Post balanceadd_task = new Async_Task_Post(context, com.getString(R.string.strHitType_Manual), false,
				pairs);
		balanceadd_task.execute(new String[] { url });
		balanceadd_task.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("AddBalanceData Response : " + data);
				try {
					JSONObject jobj = new JSONObject(data);
					if (jobj.getBoolean("result")) {
						Toast.makeText(context, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
						Intent calLanding = new Intent(context, LandingPage_Activity.class);
						calLanding.putExtra("molpaywallet", "molpaywallet");
						com.gotoNextActivity(calLanding, true);
						((Activity) context).finish();

					} else {
						com.showAlertDialogMolPayOK(jobj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	
	/*
	 * Shows the MOLPay status dialog; confirming reports the status to the server
	 */
	public Dialog showAlertDialogMolPayStatusOK(String message, final int user_id, final String status, final String LogId) {

		// Built on the shared context, which is this activity, so it appears over the blank
		// payment-launch screen.
		dialog_molpay = new Dialog(context);
		dialog_molpay.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_molpay.setContentView(R.layout.custom_mol_pay_alert);
		dialog_molpay.getWindow().setLayout(LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog_molpay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView CustomAlert_Head = (TextView) dialog_molpay.findViewById(R.id.txt_CustomAlert_Heading);
		TextView CustomAlert_Message = (TextView) dialog_molpay.findViewById(R.id.txt_CustomAlert_Message);
		TextView CustomAlert_Yes = (TextView) dialog_molpay.findViewById(R.id.txt_CustomAlert_Yes);

		CustomAlert_Head.setText(getString(R.string.strAppName) + " " + getString(R.string.strAlertTitle));
		CustomAlert_Message.setText(message);

		CustomAlert_Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MolPayStatusFromUrl(user_id, status, LogId);
			}
		});

		// Back and outside touches cannot close it, so the only way out is the button. The dialog
		// is dismissed only after the server returns result true.
		dialog_molpay.setCancelable(false);
		dialog_molpay.setCanceledOnTouchOutside(false);
		dialog_molpay.show();

		return dialog_molpay;

	}
	
	/**
	 * Reports a non-payment outcome such as "Network Issue" or "User Cancelled", with an empty
	 * tran_id and the ReferenceId read in onCreate. It uses the same network and GCM checks as
	 * AddingBalanceDataFromUrl.
	 */
	public void MolPayStatusFromUrl(int userid, String status, String LogId) {

		ArrayList<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("userid", String.valueOf(userid)));
		pairs.add(new BasicNameValuePair("tran_status", status));
		pairs.add(new BasicNameValuePair("log_id", LogId));
		pairs.add(new BasicNameValuePair("tran_id", ""));
		pairs.add(new BasicNameValuePair("reference_id", ReferenceId));

		System.out.println("FindAddress NameValuePair : " + pairs);

		// Check if Network Connection Exists
		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				System.out.println("Getting Balance Data Url");
				String url = Common_Strings.MolPayStatusDataUrl();

				MolPayStatusData(url, pairs);
			} else {
				com.GCMRegistration();
				Toast.makeText(context, getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
		}

	}

	/*
   * Parsing the response sent for the MOLPay status update
   */
	void MolPayStatusData(String url, ArrayList<NameValuePair> pairs) {
		// On result true it dismisses the status dialog and finishes. On false it shows an error
		// dialog but keeps the status dialog, so the button can be tapped again to resend.
		Async_Task_Post balanceadd_task = new Async_Task_Post(context, getString(R.string.strHitType_Manual), false, pairs);
		balanceadd_task.execute(new String[] { url });
		balanceadd_task.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("AddBalanceData Response : " + data);
				try {
					JSONObject jobj = new JSONObject(data);
					if (jobj.getBoolean("result")) {
						Toast.makeText(context, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
						dialog_molpay.dismiss();
						((Activity) context).finish();

					} else {
						com.showErrorDialog(jobj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		// Back is routed through com.backtoPreviousActivity instead of the default finish, since
		// super is not called.
		com.backtoPreviousActivity(true);
	}
	
	
	/**
	 * Static, so it builds on the shared context set in onCreate; it shows a plain alert whose
	 * only button dismisses it.
	 */
	public static void showTypeErrorDialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(mess)
				.setPositiveButton(com.getString(R.string.strAlert_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
}
