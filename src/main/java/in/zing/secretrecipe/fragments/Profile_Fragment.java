/*
 * Shows the user's loyalty points dashboard and handles collecting points from scanned QR
 * receipts. The points, spent total and expiry date saved in Common_Preferences are shown at once.
 * Each resume then asks the server for fresh values and writes them back to preferences and to the
 * DBAdapter expiry table. A scan result is checked (six "_"-separated parts, the third a
 * millisecond time passed to canCollectPoints) and sent through getData. The shared fields crtItem
 * and canCheck decide how the reply is read and whether the next resume re-checks points. Local
 * broadcasts with the action "redemtionupdater" open a redemption dialog whose OK button replaces
 * this screen with a new instance.
 */
package in.zing.secretrecipe.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import in.zing.secretrecipe.ApplicationClass;
import in.zing.secretrecipe.Common_Functions;
import in.zing.secretrecipe.Contest_CYL_Main_Activity;
import in.zing.secretrecipe.LandingPage_Activity;
import in.zing.secretrecipe.R;

import java.util.ArrayList;

import jim.h.common.android.zxinglib.integrator.IntentIntegrator;
import jim.h.common.android.zxinglib.integrator.IntentResult;

import org.json.JSONObject;

import utils.asynctask.Async_Task;
import utils.asynctask.Async_Task.DataDownloadListener;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;

public class Profile_Fragment extends Fragment
{
	/**
	 * Tappable tiles; each listener set in onCreateView either opens another fragment through
	 * LandingPage_Activity.Changing_Fragment or opens a dialog.
	 */
	LinearLayout layout_colectpoints, layout_redemptin, layout_Transaction_History, 
	layout_Reddemed_History, layout_Instructions, layout_Feedback, layout_transactionHistory,layout_profile,layout_favroute,layout_purchase;

	/**
	 * txtPoints and txtPoints2 both show the net points: first from preferences, then from the
	 * server's "net" field.
	 */
	TextView txtWelcome, txtPoints, txtPoints2, txt_Reward_Spent, txt_Rewards_expire;

	/**
	 * Both hold the hosting activity. mReceiver builds its dialog with context_add_broadcast
	 * because onReceive's own context parameter hides the field named context.
	 */
	Context context,context_add_broadcast;

	DBAdapter db;

	View view;

	FragmentManager fragmentManager;

	Common_Functions com;

	Common_Preferences srp;

	Activity act;

	/**
	 * The last scanned receipt text, kept so the getData callback can split it again for the
	 * history row's timestamp.
	 */
	String content;

	/**
	 * Set in onCreateView, so it points to the instance whose view was created last.
	 */
	public static Profile_Fragment thisfragment;

	/**
	 * Chooses the branch of the getData callback that reads a reply: "check_points" or
	 * "point_collecting". Any other value makes the callback do nothing. The callback reads the
	 * value when the reply arrives, so the request started last decides how every later reply is
	 * parsed.
	 */
	String crtItem = "";

	/**
	 * False from the start of a collection request until a "Done" reply; while false, onResume
	 * skips the automatic points check. Other replies leave it false.
	 */
	boolean canCheck = true;

	/**
	 * Static, so it is shared by all instances; it holds only the most recent dialog built by
	 * showRedemtionNotificationDialog.
	 */
	static Dialog notificationDialog;

	/**
	 * Registered and unregistered together with mReceiver, under the same action string.
	 */
	NotificationRedemtionBroadcast redemtionBroadcast = new NotificationRedemtionBroadcast();
	
	ImageView  img_signout;

	public void onActivityCreate(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.profile_fragment, container,false);
		LandingPage_Activity.Loading.dismiss();  
		context = getActivity();
		fragmentManager = getActivity().getSupportFragmentManager();

		// Stores this instance in the static field before any listener or callback runs.
		thisfragment = this;

		context_add_broadcast = context;

		com = new Common_Functions(context);
		
		srp = new Common_Preferences(context);
		
		db = new DBAdapter(context);
		
		           
		LandingPage_Activity.Loading.dismiss();
		
		// Hides the shared header's back image while this screen is shown.
		LandingPage_Activity.imgHeaderBack.setVisibility(View.GONE);
		
		txtWelcome = (TextView)view.findViewById(R.id.txt_welcome);
		txtPoints = (TextView)view.findViewById(R.id.txt_points);
		txtPoints2 = (TextView)view.findViewById(R.id.txt_points2);
		txt_Reward_Spent = (TextView)view.findViewById(R.id.txt_Reward_Spent);
		txt_Rewards_expire = (TextView)view.findViewById(R.id.txt_Rewards_expire);

		layout_colectpoints = (LinearLayout) view.findViewById(R.id.layout_Collect_Points);
		layout_redemptin = (LinearLayout) view.findViewById(R.id.layout_Redemption);
		layout_Transaction_History = (LinearLayout) view.findViewById(R.id.layout_Transaction_History);
		layout_Reddemed_History = (LinearLayout) view.findViewById(R.id.layout_Redeem_History);
		layout_Instructions = (LinearLayout) view.findViewById(R.id.layout_How_to_Collect);
		layout_Feedback = (LinearLayout) view.findViewById(R.id.layout_feedback_mail);
		layout_profile = (LinearLayout) view.findViewById(R.id.layout_profile);
		layout_favroute = (LinearLayout) view.findViewById(R.id.layout_favroute);
		layout_purchase = (LinearLayout) view.findViewById(R.id.layout_purchase);

		// The greeting uses the name stored in preferences; no server call is needed for it.
		txtWelcome.setText("Welcome "+ srp.readMyName());

		// Fills the point views from cached preferences so the screen has values before the server
		// reply from onResume arrives.
		initProcess();

		layout_colectpoints.setOnClickListener(new OnClickListener() 
		{
			@SuppressWarnings("deprecation")
			public void onClick(View arg0) 
			{
				// If checkZxing is true, a scan is started with request code 0 and the result
				// arrives in onActivityResult. Otherwise the store page for the scanner app is
				// opened.
				if(com.checkZxing())
				{
					System.out.println("On Activity Point Collect");

					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					startActivityForResult(intent, 0);
				}
				else
				{
					Toast.makeText(context, "ZXing Library is not available", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
					startActivity(intent);
				}
			}
		});

		layout_redemptin.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// With no redemption pending, the redeem screen opens. Otherwise the pending
				// record is read: getRedeemString supplies the key that the other four lookups
				// use, and the reads sit between open and close.
				if(!srp.isRedeemUnderProcess())
				{
					LandingPage_Activity.Changing_Fragment(fragmentManager, new Loyalty_Redeem_Fragment());
				}
				else
				{
					db.open();
					String reedeemStrings = db.getRedeemString();
					String reedeemQty = db.getredeemHisQty(reedeemStrings);
					String reedeemStatus = db.getRedeemStatus(reedeemStrings);
					String reedeemID = db.getRedeemID(reedeemStrings);
					String reedeemDate = db.getRedeemDate(reedeemStrings);
					db.close();
					new Loyalty_Redeem_Process(context).showRedeemItem(reedeemQty,reedeemStatus,reedeemID,reedeemDate,reedeemStrings);
				}
			}
		});
		
		
		layout_Instructions.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				instructions_popup();
			}
		});

		layout_Feedback.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				LandingPage_Activity.Changing_Fragment(fragmentManager, new Loyalty_Feedback_Fragment());
			}
		});

		layout_Reddemed_History.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Five parallel lists, one entry per history row. Index i reads the same position
				// in every array returned by the database, so all arrays are taken to be as long
				// as date.
				ArrayList<String> ary_sno = new ArrayList<String>();
				ArrayList<String> ary_view = new ArrayList<String>();
				ArrayList<String> ary_qty = new ArrayList<String>();
				ArrayList<String> ary_date = new ArrayList<String>();
				ArrayList<String> ary_cash = new ArrayList<String>();

				// A local adapter, which hides the field db inside this listener.
				DBAdapter db = new DBAdapter(context);

				db.open();

				String[] date = db.retrieveRedeemHistoryDate();

				String[] view = db.retrieveRedeemHistoryView();
				String[] cash = db.retrieveRedeemHistoryCash();



				String[] qty = db.retrieveRedeemHistoryQty();

				db.close();

				// A null date array means there is no history, so only a toast is shown.
				if(date != null)
				{
					for(int i = 0; i < date.length; i++)
					{
						// Serial numbers start at 1: three rows give "1", "2", "3".
						ary_sno.add(i + 1 + "");
						ary_date.add(date[i]);
						ary_view.add(view[i]);
						ary_cash.add(cash[i]);
						ary_qty.add(qty[i]);
					}

					// Loyalty_History_Fragment reads these Bundle keys; this redeem history sends
					// ary_qty and ary_cash, and the transaction history sends ary_points instead.
					Loyalty_History_Fragment obj = new Loyalty_History_Fragment();
					Bundle b = new Bundle();
					b.putString("HEADING", com.getString(R.string.strLoyalty_RedeemHistory));
					b.putStringArrayList("ary_sno", ary_sno);
					b.putStringArrayList("ary_date", ary_date);
					b.putStringArrayList("ary_view", ary_view);
					b.putStringArrayList("ary_qty", ary_qty);
					b.putStringArrayList("ary_cash", ary_cash);

					obj.setArguments(b);

					LandingPage_Activity.Changing_Fragment(fragmentManager, obj);
				}
				else
					Toast.makeText(context, com.getString(R.string.strLoyalty_NoHistory), Toast.LENGTH_SHORT).show();
			}
		});

		layout_Transaction_History.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Same pattern as the redeem history, with four lists and the shared db field.
				ArrayList<String> ary_sno = new ArrayList<String>();
				ArrayList<String> ary_view = new ArrayList<String>();
				ArrayList<String> ary_points = new ArrayList<String>();
				ArrayList<String> ary_date = new ArrayList<String>();

				db.open();

				String[] date = db.retrieveTransHistoryDate();

				String[] view = db.retrieveTransHistoryString();

				String[] points = db.retrieveTransHistoryPoints();

				db.close();

				if(date != null)
				{
					for(int i = 0; i < date.length; i++)
					{
						ary_sno.add(i + 1 + "");
						ary_date.add(date[i]);
						ary_view.add(view[i]);
						ary_points.add(points[i]);
					}

					Loyalty_History_Fragment obj = new Loyalty_History_Fragment();
					Bundle b = new Bundle();
					b.putString("HEADING", com.getString(R.string.strLoyalty_TransactionHistory));
					b.putStringArrayList("ary_sno", ary_sno);
					b.putStringArrayList("ary_date", ary_date);
					b.putStringArrayList("ary_view", ary_view);
					b.putStringArrayList("ary_points", ary_points);

					obj.setArguments(b);

					LandingPage_Activity.Changing_Fragment(fragmentManager, obj);
				}
				else
					Toast.makeText(context, com.getString(R.string.strLoyalty_NoHistory), Toast.LENGTH_SHORT).show();
			}
		});
		// The profile, favourites and purchase tiles each push a new fragment, with no arguments,
		// through the landing activity.
		layout_profile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager, new MyProfile_Fragment());
			}
		});
		layout_favroute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager, new FavoriteItems_Fragment());
			}
		});
		
		layout_purchase.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LandingPage_Activity.Changing_Fragment(fragmentManager, new PurchaseHistory_Fragment());
			}
		});
		System.out.println("Register profile..");

		return view;
	}

	/**
	 * Copies the cached strings into the views; the spent value gets a suffix, so "120" is shown
	 * as "120 POINTS". The expiry view shows the stored registered date, which
	 * doCheckPointResultProcess overwrites with the server's exp_date.
	 */
	public void initProcess()
	{
		txtPoints.setText(srp.readNetPoint());

		txtPoints2.setText(srp.readNetPoint());

		txt_Reward_Spent.setText(srp.readSpentPoint()+ " POINTS");
		System.out.println("Register Date"+ srp.readRegisteredDate());
		txt_Rewards_expire.setText(srp.readRegisteredDate());
	}

	@Override
	public void onResume() 
	{		
		super.onResume();

		// Receivers listen only when Loyalty_Redeem_Fragment.counterCheck is 1, from each resume to
		// the next pause. The action string must match the one the broadcaster sends exactly. The
		// points reply calls onResume again, so a registration still in place is dropped first.
		if(Loyalty_Redeem_Fragment.counterCheck==1)
			{
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(redemtionBroadcast);
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("redemtionupdater"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(redemtionBroadcast, new IntentFilter("redemtionupdater"));
		}

		if(canCheck)
		{
			// crtItem must be set before getData so that the reply is parsed as a points check.
			// The user number is appended straight after the base URL, so the base must already
			// end where a query parameter can start.
			crtItem = "check_points";

			System.out.println("User number"+ srp.readMyNumber());

			getData(Common_Strings.pointsCheckingUrl() + "user=" + srp.readMyNumber(), com.getString(R.string.strHitType_Auto));
		}
	}

	/**
	 * Each broadcast builds and shows a new notification dialog on the activity context.
	 */
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Log.i("redemtion fragment","I am redemtion fragment in BroadCastReceiver");
				
				intent.getStringExtra("msg");
			   
				
				showRedemtionNotificationDialog(context_add_broadcast);
			 	 
		}
	};
	
	@Override
	public void onPause()
	{
		// Unregisters whatever counterCheck is now: the redeem screen may have reset it since the
		// resume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(redemtionBroadcast);

		// The status dialog exists only if it was opened before the notification came.
		if(notificationDialog!=null){
		// The redeem process dialog is dismissed first, then the notification dialog on top of it.
		if(Loyalty_Redeem_Process.dialog!=null)
		Loyalty_Redeem_Process.dialog.dismiss();
		notificationDialog.dismiss();
				}
		super.onPause();
	}

	/**
	 * Starts the download, then attaches the listener. The success callback branches on crtItem as
	 * it stands when the reply arrives, not as it stood when this method was called.
	 */
	void getData(String url, String hitType)
	{
		Async_Task objAsync = new Async_Task(context, hitType, false);
		objAsync.execute(url);

		objAsync.setDataDownloadListener(new DataDownloadListener() 
		{
			@Override
			public void dataDownloadedSuccessfully(String data) 
			{
				System.out.println("Data :" + data);

				try
				{
					if(crtItem.equalsIgnoreCase("check_points"))
					{
						JSONObject mainObject = new JSONObject(data);

						// For a points check, a true result is processed only when it has "earn";
						// a true result without it is ignored. A false result is still passed on,
						// and doCheckPointResultProcess first restores the cached values before it
						// tries the JSON fields.
						if(mainObject.getBoolean("result"))
						{
							if(mainObject.has("earn"))
								doCheckPointResultProcess(data);
						}
						else
							doCheckPointResultProcess(data);
					}
					else if(crtItem.equalsIgnoreCase("point_collecting"))
					{
						JSONObject mainObject = new JSONObject(data);

						if(mainObject.getBoolean("result"))
						{
							if(mainObject.has("remark"))
							{
								if(mainObject.getString("remark").equalsIgnoreCase("Done"))
								{
									// The receipt's third "_" part is its millisecond time; it
									// becomes the date of the history row, stored with the receipt
									// and the awarded points.
									String[] str = content.split("_");

									DBAdapter db = new DBAdapter(context);

									db.open();
									db.insert_history(Common_Functions.getDateFromMilliSeconds(Long.valueOf(str[2])), content, mainObject.getString("points"));
									db.close();

									Toast.makeText(context, "Points Collection " + mainObject.getString("remark"), Toast.LENGTH_SHORT).show();
									// Allows the next resume to check points again.
									canCheck = true;

									// A true allowtoContest opens the contest activity with the
									// whole reply as "contest_json". Otherwise onResume is called
									// directly, which refreshes points and registers the receivers
									// again if counterCheck is 1.
									if(mainObject.has("allowtoContest") && mainObject.getBoolean("allowtoContest"))
									{
										//Open Contest Pop up
										
										Intent next=new Intent(context, Contest_CYL_Main_Activity.class);
										next.putExtra("contest_json", data.toString());
										com.gotoNextActivity(next, false);
									}
									else
									{
										onResume();
									}
									((ApplicationClass)context.getApplicationContext()).getTracker(ApplicationClass.TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder()
									.setCategory("Category Loyalty").setAction("Event Points Collected").setLabel("Event Points Collected").build());
								}
								else
									Toast.makeText(context, "Points Collection " + mainObject.getString("remark"), Toast.LENGTH_SHORT).show();
							}

						}
						else
						{
							// A false result for a collection is shown as the
							// points-already-collected message.
							Toast.makeText(context, com.getString(R.string.strLoyalty_PointsCollectedAlready), Toast.LENGTH_SHORT).show();
						}
					}
					
				}
				catch (Exception e)
				{
					// Bad JSON, missing keys and a non-numeric receipt time all end here and are
					// only printed.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The cached values are shown first, so if parsing fails partway the views keep them. Then
	 * "net", "spend" and "exp_date" are shown and all four fields are saved. If "earn" is missing,
	 * net is already shown but nothing is saved.
	 */
	protected void doCheckPointResultProcess(String data) 
	{
		txtPoints.setText(srp.readNetPoint());
		txtPoints2.setText(srp.readNetPoint());

		txt_Reward_Spent.setText(srp.readSpentPoint()+ " POINTS");
		txt_Rewards_expire.setText(srp.readRegisteredDate());
		try 
		{
			JSONObject mainObject = new JSONObject(data);

			txtPoints.setText(mainObject.getString("net"));
			txtPoints2.setText(mainObject.getString("net"));

			srp.writeEarnPoint(mainObject.getString("earn"));
			srp.writeSpentPoint(mainObject.getString("spend"));
			srp.writeNetPoint(mainObject.getString("net"));
			srp.writeRegisteredDate(mainObject.getString("exp_date"));
			
			db.open();
			
			// The device IMEI keys the expiry row. A negative insert result is treated as an
			// existing row, so the date is updated instead.
			long result = db.InsertExpiryInfo(com.getIMEI(), mainObject.getString("exp_date"));
			if(result<0)
				db.updateExpiryDate(com.getIMEI(), mainObject.getString("exp_date"));
			
			db.close();


			txt_Reward_Spent.setText(mainObject.getString("spend") + " POINTS");
			txt_Rewards_expire.setText(mainObject.getString("exp_date"));

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwards every result; on_ActivityResult does not check requestCode, so any RESULT_OK
		// result is treated as a scan.
		on_ActivityResult(requestCode, resultCode, data);
	}

	public void on_ActivityResult(int requestCode,int resultCode, Intent Data)
	{
		try
		{
			if(resultCode == Activity.RESULT_OK) 
			{
				// SCAN_RESULT holds the decoded text; for example "a_b_T_d_e_f" splits into 6
				// parts with T, a millisecond count, at index 2. A null Data or a non-numeric T
				// throws, and the empty catch below ends the handling silently.
				content = Data.getStringExtra("SCAN_RESULT");
				String format = Data.getStringExtra("SCAN_RESULT_FORMAT");

				System.out.println("CONTENT :" + content + ", FORMAT : " + format);

				String str[] = content.split("_");

				if(str.length == 6)
				{
					if(com.canCollectPoints(Long.valueOf(str[2])))
					{
						crtItem = "point_collecting";
						canCheck = false;
						// The raw receipt text and the user number go in the query string; this
						// hit is marked manual, unlike the automatic check.
						getData(Common_Strings.pointsCollectingUrl() + "receipt=" + content + "&user=" + srp.readMyNumber(), com.getString(R.string.strHitType_Manual));
					}
					else
						com.showErrorDialog(com.getString(R.string.strLoyalty_ReceiptExpired));
				}
				else
					Toast.makeText(context, com.getString(R.string.strLoyalty_InvalidQRCode), Toast.LENGTH_SHORT).show();
			}

		}
		catch (Exception e) 
		{

		}

	}

	/**
	 * Handles results in the IntentIntegrator format, and only for its REQUEST_CODE. A null parse
	 * result or null contents ends the method without a message. The checks match
	 * on_ActivityResult, but here no catch stops a NumberFormatException from a non-numeric third
	 * part, so it reaches the caller.
	 */
	public void on_IntegratorResult(int requestCode, int resultCode, Intent Data) 
	{

		System.out.println("on Activity FRagment before");

		if(requestCode == IntentIntegrator.REQUEST_CODE) 
		{
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, Data);

			System.out.println("On Activity Result Fragment");

			if (scanResult == null) 
			{
				return;
			}

			content = scanResult.getContents();

			if (content != null) 
			{
				System.out.println("SCAN CONTENT :" + content);

				String str[] = content.split("_");

				if(str.length == 6)
				{
					if(com.canCollectPoints(Long.valueOf(str[2])))
					{
						crtItem = "point_collecting";
						canCheck = false;
						getData(Common_Strings.pointsCollectingUrl() + "receipt=" + content + "&user=" + srp.readMyNumber(), com.getString(R.string.strHitType_Manual));
					}
					else
						com.showErrorDialog(com.getString(R.string.strLoyalty_ReceiptExpired));
				}
				else
					Toast.makeText(context, com.getString(R.string.strLoyalty_InvalidQRCode), Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Shows a dialog with no title and a transparent window background, so only the layout's own
	 * background shows. The text is read from the file "instruction.txt" and rendered as HTML;
	 * Close dismisses it.
	 */
	public void instructions_popup()
	{
		final Dialog dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.loyalty_instructions_popup);
		dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView txtInsructions = (TextView) dlg.findViewById(R.id.txt_instructions);
		txtInsructions.setText(Html.fromHtml(com.ReadFromfile("instruction.txt")));

		Button btnClose = (Button) dlg.findViewById(R.id.btn_instruction_Close);
		btnClose.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				dlg.dismiss();
			}
		});
		dlg.show();
	}
	
	/**
	 * A simple alert with the app name as its message; OK only dismisses it.
	 */
	public void PointsCollectionDoneAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(com.getAlertTitle());
		builder.setMessage(com.getString(R.string.strAppName)).setPositiveButton(com.getString(R.string.strAlert_OK), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Builds a full-width dialog that cannot be cancelled and stores it in the static field,
	 * replacing any earlier one.
	 */
	public void showRedemtionNotificationDialog(final Context c) {
		
		notificationDialog = new Dialog(c);
		notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		notificationDialog.setContentView(R.layout.notification_dialog);
		notificationDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		notificationDialog.setCancelable(false);
		
		TextView txt = (TextView) notificationDialog.findViewById(R.id.text_notify);
		Button butn = (Button) notificationDialog.findViewById(R.id.button_ok);
		
		txt.setText(getResources().getString(R.string.txt_redemtion_message));
		
		
		System.out.println("show dialog");
		
		
		butn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK dismisses the redeem process dialog, unregisters only mReceiver
				// (redemtionBroadcast stays registered until onPause), and then swaps in a new
				// Profile_Fragment, whose resume fetches the points again.
				if(Loyalty_Redeem_Process.dialog!=null)
				Loyalty_Redeem_Process.dialog.dismiss();
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
				
				notificationDialog.dismiss();
				
				LandingPage_Activity.Changing_Fragment(fragmentManager, new Profile_Fragment());

			}
		});
		
		notificationDialog.show();
		
		
	}

}
