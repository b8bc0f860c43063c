/*
 * Tops up the user's wallet through a MolPay payment screen. Tapping one of four amount buttons
 * stores a preset amount code and a numeric amount in static fields. It then posts the user id,
 * that code and the current order id to the wallet-limit URL. A true result saves log_id and
 * reference_id and starts MolpayWalletActivity with all these values as extras. Separately, the
 * payment-option dialog posts an add-balance request, and success there closes the dialog and
 * opens WalletFragment.
 */
package in.zing.secretrecipe.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.MolpayWalletActivity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

public class MolPayFragment extends Fragment {
	/**
	 * Most state is static, so the static request methods read whatever the most recently created
	 * view and the latest button tap stored. onCreateView must have run before any of them is
	 * called.
	 */
	static Context context;
	static View view;
	static FragmentManager fragmentManager;
	TextView txt_50,txt_30,txt_150,txt_300;
	static int user_id;
	static Common_Functions com;
	static Common_Preferences srp;
	static Dialog paymentDialog;
	LinearLayout linearLayout;
	static String orderID,Transaction_ID="URF89897";
	static String Transaction_Amount;
	/**
	 * Sent as "tran_mode" in the add-balance request.
	 */
	static String Transaction_Mode="0";
	/**
	 * Numeric amount matching the chosen button, passed to the payment activity as the float extra
	 * "Net_Amount".
	 */
	static float netAmount;
	
	static String Type_Add="add";
	static String Type_Deduct="deduct";
	static String LogId,ReferenceId;
	String checkForDeduction;

	/**
	 * Not the framework callback onActivityCreated, since the name differs, so it runs only when
	 * called directly.
	 */
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.molpay_fragment,
				container, false);
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);		
		srp=new Common_Preferences(context);
		LandingPage_Activity.Loading.dismiss();
		// Selects footer image 4 and hides the header back button, since this screen has no back
		// action of its own.
		LandingPage_Activity.changingFooterImage(4);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);

		user_id=srp.readMyID();
		txt_50=(TextView)view.findViewById(R.id.rm_fifty);
		txt_30=(TextView)view.findViewById(R.id.rm_thirty);
		txt_150=(TextView)view.findViewById(R.id.rm_hundredfifty);
		txt_300=(TextView)view.findViewById(R.id.rm_threehundred);
		
			// Each button pairs a fixed code string with its numeric amount. The code is what the
			// server receives as add_amount or tran_amount, and the float only goes to the payment
			// activity.
			txt_50.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Transaction_Amount="HK7U9EK";
					netAmount=50.00f;
					CheckWalletBalanceLimitFromUrl(Transaction_Amount);
				}
			});
			txt_30.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Transaction_Amount="JHD7OP4";
					netAmount=30.00f;
					CheckWalletBalanceLimitFromUrl(Transaction_Amount);
				}
			});
			
			txt_150.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Transaction_Amount="MFP7EXC";
					netAmount=150.00f;
					CheckWalletBalanceLimitFromUrl(Transaction_Amount);
				}
			});
			txt_300.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Transaction_Amount="PE2S8YTY";
					netAmount=300.00f;
					CheckWalletBalanceLimitFromUrl(Transaction_Amount);
				}
			});
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// nextInt(499999) + 1 gives 1 to 499999, and the id is "SR", then the user id, then that
		// number, with no separator. For example, user 12 and number 4071 give "SR124071". A new
		// id is made each time the fragment resumes, including on return from the payment
		// activity.
		int ranNum = new Random().nextInt(499999) + 1;
		orderID = "SR"+srp.readMyID()+String.valueOf(ranNum);
	}

	
	/**
	 * Reads only static fields, so it must run after CheckWalletLimitData has stored LogId and
	 * ReferenceId for the current order.
	 */
	public static void toGoMolPayPayment(){
		Intent edit = new Intent(context, MolpayWalletActivity.class);
		edit.putExtra("Order_ID", orderID);
		edit.putExtra("Net_Amount", netAmount);
		edit.putExtra("Transaction_Amount", Transaction_Amount);
		edit.putExtra("LogId", LogId);
		edit.putExtra("ReferenceId", ReferenceId);
		com.gotoNextActivity(edit, false);
	}

	/**
	 * The dialog fills the screen and is kept in the static paymentDialog so that AddBalanceData
	 * can dismiss it on success. Tapping its layout sends the add-balance request.
	 */
	public void showPaymentOptionDialog(Activity activity){

		paymentDialog = new Dialog(activity);

		paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		paymentDialog.setContentView(R.layout.dialog_payment_list);
		paymentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		linearLayout=(LinearLayout)paymentDialog.findViewById(R.id.li_dialog);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddingBalanceDataFromUrl();
			}
		});
		paymentDialog.show();
	}

	public static void AddingBalanceDataFromUrl(){
		// The transaction id is the first group of a random UUID, which is eight hex characters.
		String uuid = UUID.randomUUID().toString();
		String[] uuidParts = uuid.split("-");
		
		ArrayList<NameValuePair> new_Add_Balance= new ArrayList<NameValuePair>();
		new_Add_Balance.add(new BasicNameValuePair("userid",String.valueOf(user_id)));
		new_Add_Balance.add(new BasicNameValuePair("type",Type_Add));
		new_Add_Balance.add(new BasicNameValuePair("tran_mode",Transaction_Mode));
		new_Add_Balance.add(new BasicNameValuePair("tran_id",uuidParts[0]));
		new_Add_Balance.add(new BasicNameValuePair("tran_amount",Transaction_Amount));
		System.out.println("FindAddress NameValuePair : "+ new_Add_Balance);
		// The request is sent only when the network is up and GCMChecking passes. Otherwise
		// registration is started and an error toast is shown, and no request is made.
		if(com.isNetworkAvailable()){
			if(com.GCMChecking()){
				System.out.println("Getting Balance Data Url");
				AddBalanceData(Common_Strings.AddBalanceDataUrl(), new_Add_Balance);
			}else{
				com.GCMRegistration();
				Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The parameter holds the amount code chosen by the button, sent as "add_amount" along with
	 * the order id made in onResume.
	 */
	public static void CheckWalletBalanceLimitFromUrl(String transactionID){
		ArrayList<NameValuePair> new_Wallet_Limit= new ArrayList<NameValuePair>();
		new_Wallet_Limit.add(new BasicNameValuePair("user_id",String.valueOf(user_id)));
		new_Wallet_Limit.add(new BasicNameValuePair("add_amount",transactionID));
		new_Wallet_Limit.add(new BasicNameValuePair("order_id", orderID));
		System.out.println("FindAddress NameValuePair : "+ new_Wallet_Limit);
		if(com.isNetworkAvailable()){
			if(com.GCMChecking()){
				System.out.println("Getting Balance Data Url");
				CheckWalletLimitData(Common_Strings.CheckWalletLimitDataUrl(), new_Wallet_Limit);
			}else{
				com.GCMRegistration();
				Toast.makeText(context, com.getString(R.string.strErrorMessage), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(context, com.getString(R.string.strAlertMessage_NetProb), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * A true result shows "msg", closes the stored payment dialog and opens WalletFragment. A
	 * false result shows the "error" text.
	 */
	static void AddBalanceData(String finalUrl, ArrayList<NameValuePair> nameValuePairs) {
		Async_Task_Post aTask = new Async_Task_Post(context,com.getString(R.string.strHitType_Manual), false, nameValuePairs);

		aTask.execute(finalUrl);
		aTask.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("AddBalanceData Response : "+ data);
				try {
					JSONObject jobj = new JSONObject(data);

					boolean result = jobj.getBoolean("result");
					
					if(result)
					{
						Toast.makeText(context, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
						paymentDialog.dismiss();
						LandingPage_Activity.Changing_Fragment(fragmentManager, new WalletFragment());
					}else {
						showTypeErrorDialog(jobj.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * A true result stores the log and reference ids and opens the payment activity. A false
	 * result shows the reply's "msg" field rather than "error".
	 */
	static void CheckWalletLimitData(String finalUrl, ArrayList<NameValuePair> nameValuePairs) {
		Async_Task_Post aTask = new Async_Task_Post(context,com.getString(R.string.strHitType_Manual), false, nameValuePairs);

		aTask.execute(finalUrl);
		aTask.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

			@Override
			public void dataDownloadedSuccessfully(String data) {
				System.out.println("AddBalanceData Response : "+ data);
				try {
					JSONObject jobj = new JSONObject(data);

					boolean result = jobj.getBoolean("result");
					if(result)
					{
						LogId=jobj.getString("log_id");
						ReferenceId=jobj.getString("reference_id");
						toGoMolPayPayment();
						
					}else {
						showTypeErrorDialog(jobj.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	/**
	 * Static so that the static reply callbacks can call it; it builds the dialog on the static
	 * context.
	 */
	public static void showTypeErrorDialog(String Message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(com.getAlertTitle());
		alertDialogBuilder
		.setMessage(Message)
		.setPositiveButton(com.getString(R.string.strAlert_OK),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	
}
