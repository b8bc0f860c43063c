/*
 * Lets the user reload a wallet by cash or by MolPay, each from its own button. Both paths check
 * the network, then GCM registration, post a request through Async_Task_Post, and react to a JSON
 * reply whose "result" flag picks the next step. The cash path sends task "getcode" with the user
 * id and opens QrScanner_Fragment with the returned "rcode" and "rkey". The MolPay path opens
 * MolPayFragment. A false result shows the reply's "msg" in a dialog. The static methods read
 * static fields that only onCreateView sets, so they need the view to have been created first.
 */
package in.zing.secretrecipe.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;

public class Wallet_Reload_Fragment extends Fragment {
	static View view;
	static Common_Preferences srp;
	static Common_Functions com;
	static String Task_Get = "getcode";
	static Context context;
	static int user_id;
	static String QRCodeADDLongString;
	static String QRAddKey;
	static FragmentManager fragmentManager;
	Button txtCash, txtMolPay;
	public Wallet_Reload_Fragment() {
		
	}
	
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wallet_reload_fragmengt, container,
				false);
		// These statics hold the context, helpers, user id and fragment manager that the static
		// request and dialog methods read, and the latest creation overwrites them.
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();
		com = new Common_Functions(context);
		srp = new Common_Preferences(context);
		user_id = srp.readMyID();
		
		txtCash = (Button)view.findViewById(R.id.cash);
		txtMolPay = (Button)view.findViewById(R.id.MolPay);
		// Closes the landing page's loading dialog, highlights footer slot 4 and hides the header
		// back button for this screen.
		LandingPage_Activity.Loading.dismiss();
		LandingPage_Activity.changingFooterImage(4);
		LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);
		
		txtCash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CashAddQRCodeFromUrl();
			}
		});
		txtMolPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckMolPayFromUrl();
			}
		});
		return view;
	}
	public static void CashAddQRCodeFromUrl() {

		System.out.println("Getting QR code add Data");

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("task", Task_Get));
		params.add(new BasicNameValuePair("userid", String.valueOf(user_id)));

		System.out.println("FindAdd Qr code NameValuePair : " + params);

		// If GCM is not registered, registration starts and a toast is shown, but no request is
		// sent, so the user has to tap again.
		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				getAddQRCodeData(Common_Strings.AddQRCodeData(), params);
			} else {
				com.GCMRegistration();
				Toast.makeText(context,
						com.getString(R.string.strErrorMessage),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context,
					com.getString(R.string.strAlertMessage_NetProb),
					Toast.LENGTH_LONG).show();
		}
	}

	static void getAddQRCodeData(String urlType,
			ArrayList<NameValuePair> params) {

		// The second argument marks this as a manually started request, and false means the task
		// is not silent, so it shows its own progress and error dialogs.
		Async_Task_Post share_giftItems = new Async_Task_Post(context,
				com.getString(R.string.strHitType_Manual), false, params);
		share_giftItems.execute(urlType);
		share_giftItems
				.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

					@Override
					public void dataDownloadedSuccessfully(String result) {
						System.out.println("ADDQR Code Response : " + result);
						try {
							JSONObject job = new JSONObject(result);
							// A reply with no "result", "msg", "rcode" or "rkey" key throws
							// JSONException, which is only printed, so the screen stays as it is.
							if (job.getBoolean("result") == true) {
								Toast.makeText(context, job.getString("msg"),
										Toast.LENGTH_SHORT).show();
								// The code and key are kept in statics and also passed to the
								// scanner fragment as "QRCodeADD" and "QRADDKey".
								QRCodeADDLongString = job.getString("rcode");
								QRAddKey = job.getString("rkey");
								if (QRCodeADDLongString != null) {
									Fragment fragment = new QrScanner_Fragment();
									Bundle b = new Bundle();
									b.putString("QRCodeADD",
											QRCodeADDLongString);
									b.putString("QRADDKey",QRAddKey);
									fragment.setArguments(b);
									LandingPage_Activity.Changing_Fragment(fragmentManager, fragment);

								}

							} else {
								showTypeErrorDialog(job.getString("msg"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
	}

	public static void CheckMolPayFromUrl() {

		System.out.println("Getting QR code add Data");

		// Unlike the cash path, this request carries no task or user id, so the reply depends only
		// on the URL.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		if (com.isNetworkAvailable()) {
			if (com.GCMChecking()) {
				getMolPayData(Common_Strings.MolPayData(), params);
			} else {
				com.GCMRegistration();
				Toast.makeText(context,
						com.getString(R.string.strErrorMessage),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context,
					com.getString(R.string.strAlertMessage_NetProb),
					Toast.LENGTH_LONG).show();
		}
	}
	static void getMolPayData(String urlType,
			ArrayList<NameValuePair> params) {

		Async_Task_Post share_giftItems = new Async_Task_Post(context,
				com.getString(R.string.strHitType_Manual), false, params);
		share_giftItems.execute(urlType);
		share_giftItems
				.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {

					@Override
					public void dataDownloadedSuccessfully(String result) {
						System.out.println("ADDQR Code Response : " + result);
						try {
							JSONObject job = new JSONObject(result);
							// On success no value from the reply is passed on, and MolPayFragment
							// opens with no arguments.
							if (job.getBoolean("result") == true) {
									Fragment fragment = new MolPayFragment();
									
									LandingPage_Activity.Changing_Fragment(
											fragmentManager, fragment);

							} else {
								showTypeErrorDialog(job.getString("msg"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Shows the server's message with a single OK button. A reply that comes after the static
	 * context's activity is finishing has no window to show on, so nothing is shown.
	 */
	public static void showTypeErrorDialog(String message) {
		if (((Activity) context).isFinishing()) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title comes from Common_Functions, and the single OK button only dismisses the
		// dialog.
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(message)
				.setPositiveButton(com.getString(R.string.strAlert_OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// -- Removing the Dialog
								dialog.dismiss();

							}
						});
		// Create the AlertDialog object and show it
		AlertDialog alert = builder.create();

		alert.show();
	}

}
