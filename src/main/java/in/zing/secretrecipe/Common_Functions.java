/*
 * Helper routines for the app's screens, built around the Context each instance keeps in two
 * fields, plus a DBAdapter and a Common_Preferences made from that same context. Methods that show
 * dialogs, post to the UI thread, or finish or animate screens cast that context to Activity, so
 * they need an instance created from an Activity. A large group maps the screen's densityDpi to
 * fixed pixel sizes, image-URL size tokens and asset names. Other groups convert timestamps and
 * date strings, check network, storage and GCM registration, schedule the background service on a
 * repeating alarm, post requests through AQuery, edit cached JSON in preferences, and encode
 * images and QR codes.
 */
package in.zing.secretrecipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gcm.GCMRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import in.zing.secretrecipe.fragments.Member_Login_Fragment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;

/**
 * Every SimpleDateFormat here uses the default locale; the annotation silences the lint warning
 * about that for the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class Common_Functions {
	/*///////////// Tracking Categories /////////////////*/
	public static final String CAT_CUSTOMER_ENTRY = "Category Customer Entry";
	public static final String CAT_LOYALTY_CUSTOMER = "Category Loyalty";
	public static final String CAT_PAYMENT = "Category Payment";

	/**
	 * Intent action that mHandleMessageReceiver listens for once GCMRegistration registers it;
	 * being package-private, it can be shared by other classes in this package.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "DISPLAY_MESSAGE";

	/*///////////// Tracking Event Actions /////////////////*/
	public static final String LOGIN_USER = "Event Loyalty User Logged In";
	public static final String LOGIN_GUEST = "Event Guest User Logged In";
	public static final String REGISTER_USER = "Event Loyalty User Registered";
	public static final String PAYMENT_DONE = "Event Payment Success";
	public static final String PAYMENT_PENDING = "Event Payment Pending";
	public static final String PAYMENT_FAILED = "Event Payment Failed";
	public static final String POINTS_COLLECTED = "Event Points Collected";
	public static final String POINTS_REDEEMED = "Event Points Redeemed";

	/*/////////////// Tracking Screen Actions //////////////////*/
	public static final String SCREEN_HOME = "Track Landing Page";
	public static final String SCREEN_LOYALTY = "Track Loyalty Page";
	public static final String SCREEN_REDEMPTION = "Track Redemption Page";
	public static final String SCREEN_PAYMENTSTATUS = "Track Payment Status Page";
	public static final String SCREEN_REGISTRATION = "Track Registration Page";

	/**
	 * Pixels taken off the width from getWidth when sizing the custom alert dialogs; a
	 * 1080-pixel-wide display gives 1050-pixel dialogs.
	 */
	public final static int alertDialogWidth = 30;

	Boolean[] boolArr;
	boolean temp_result;
	boolean myResult = false;
	boolean hasNext = false;
	String temp_url = "";

	/**
	 * Both context fields hold the same constructor argument, and the methods use them
	 * interchangeably.
	 */
	Context context;
	Context cont;
	Common_Preferences srp;
	DBAdapter db;

	/**
	 * The DBAdapter is created here but not opened, so methods that use db call open() and close()
	 * around each use.
	 */
	public Common_Functions(Context con) {
		this.cont = con;
		this.context = con;
		db = new DBAdapter(cont);
		srp = new Common_Preferences(cont);
	}

	/**
	 * Get Date From Milli Seconds
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String getDateFromMilliSeconds(long timeStamp) {
		// A value with exactly 10 digits is read as Unix seconds and scaled to milliseconds; any
		// other length is taken as milliseconds. For example, 1400000000 becomes 1400000000000 ms.
		// The pattern's hh is the 12-hour clock hour with no AM/PM marker, in the default time
		// zone.
		try {
			Date date = null;
			if (String.valueOf(timeStamp).length() == 10) {
				date = new Date(timeStamp * 1000);
			} else {
				date = new Date(timeStamp);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
			return sdf.format(date);

		} catch (Exception e) {
			// On any error the current time is formatted instead; that value has 13 digits, so the
			// recursive call takes the milliseconds path and ends.
			return getDateFromMilliSeconds(System.currentTimeMillis());
		}
	}

	/**
	 * Get Date From Milli Seconds (yyyy/MM/dd HH:mm:ss)
	 * 
	 * @param timeStamp
	 * @return
	 */
	public static String getFullDateTimeFromMilliSeconds(long timeStamp) {
		try {
			Date date = null;
			// Same 10-digit seconds rule as getDateFromMilliSeconds, but formatted with a 24-hour
			// clock and the year first.
			if (String.valueOf(timeStamp).length() == 10) {
				date = new Date(timeStamp * 1000);
			} else {
				date = new Date(timeStamp);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			return sdf.format(date);

		} catch (Exception e) {
			// The fallback goes through getDateFromMilliSeconds, so a failure yields the
			// dd/MM/yyyy hh:mm layout, not this method's own.
			return getDateFromMilliSeconds(System.currentTimeMillis());
		}
	}

	/**
	 * Check Network Connectivity
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) cont
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts as available, whether or not it is connected;
		// getActiveNetworkInfo returns null only when there is no default network.
		if (connectivity.getActiveNetworkInfo() != null)
			return true;
		else
			return false;
	}

	/**
	 * Get IMEI Number (falls back to MAC, Bluetooth address, then Android ID)
	 * 
	 * @return
	 */
	public String getIMEI() {
		String imei;
		TelephonyManager telephonyManager = (TelephonyManager) cont
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, for example on devices without telephony; the fallback
		// chain below covers that case.
		imei = telephonyManager.getDeviceId();

		WifiManager wm = (WifiManager) cont
				.getSystemService(Context.WIFI_SERVICE);
		String macaddress = wm.getConnectionInfo().getMacAddress();

		BluetoothAdapter m_BluetoothAdapter = null;
		m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no default adapter and so no Bluetooth address.
		String bluetoothmacaddress = m_BluetoothAdapter == null ? null : m_BluetoothAdapter.getAddress();

		String android_id = Settings.Secure.getString(cont.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		Log.e("ANDROID_UNIQUE", "IMEI\t\t\t\t:- " + imei);
		Log.e("ANDROID_UNIQUE", "MAC ADDRESS\t\t:- " + macaddress);
		Log.e("ANDROID_UNIQUE", "BLUETOOTH ADDRESS\t:- "
				+ bluetoothmacaddress);
		Log.e("ANDROID_UNIQUE", "ANDROID_ID\t\t\t:- " + android_id);
		// Fallback order is device ID, then Wi-Fi MAC, then Bluetooth address, then ANDROID_ID. A
		// later source is used only when every earlier one is null; an empty string counts as
		// present.
		if (imei == null) {
			if (macaddress == null) {
				if (bluetoothmacaddress == null)
					imei = android_id;
				else
					imei = bluetoothmacaddress;
			} else
				imei = macaddress;
		}
		System.out.println("Return UNIQUE ID :- " + imei);
		return imei;
	}

	/**
	 * Check GCM Registration ID
	 * 
	 * @return
	 */
	public boolean GCMChecking() {
		// GCMRegistrar returns an empty string when no registration ID is stored, so length zero
		// means the device is not registered.
		String regId = GCMRegistrar.getRegistrationId(cont);
		System.out.println("GCM ID(0) : --> " + regId + " <--");
		if (regId.length() != 0)
			return true;
		else
			return false;
	}

	/**
	 * GCM Registration
	 * 
	 * @return
	 */
	public boolean GCMRegistration() {
		boolean result = false;
		String regId = GCMRegistrar.getRegistrationId(cont);
		System.out.println("GCM ID(0) : --> " + regId + " <--");
		// Only an unregistered device goes further; with a stored ID the method returns true at
		// once.
		if (regId.length() == 0) {
			if (isNetworkAvailable()) {
				// checkDevice and checkManifest throw when the device lacks GCM support or the
				// manifest lacks required entries, so they run before registration starts.
				GCMRegistrar.checkDevice(cont);
				GCMRegistrar.checkManifest(cont);
				// The receiver is registered on every pass through this branch, including retries
				// started from the dialog below.
				cont.registerReceiver(mHandleMessageReceiver, new IntentFilter(
						DISPLAY_MESSAGE_ACTION));

				regId = GCMRegistrar.getRegistrationId(cont);
				System.out.println("GCM ID(1) : --> " + regId + " <--");
				if (regId.equals("")) {
					// register only starts registration in the background and the ID arrives
					// later, so this call still returns false and the next log line may show an
					// empty ID.
					GCMRegistrar.register(cont, Common_Strings.SENDER_ID);
				}
				System.out.println("GCM ID(2) : --> "
						+ GCMRegistrar.getRegistrationId(cont) + " <--");
			} else {
				// Offline path: a Yes/No dialog that cannot be cancelled. Yes retries registration
				// only if a network has appeared and otherwise leaves the dialog open; No closes
				// it and finishes the current Activity with the backward animation.
				android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
						cont);
				alertDialogBuilder.setTitle(getAlertTitle());
				alertDialogBuilder
						.setMessage(getString(R.string.strAlertMessage_NetProbTryAgain))
						.setPositiveButton(getString(R.string.strAlert_Yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										if (isNetworkAvailable()) {
											GCMRegistration();
											dialog.dismiss();
										}
									}
								})
						.setNegativeButton(getString(R.string.strAlert_No),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										backtoPreviousActivity(true);
									}
								});

				((Activity) cont).runOnUiThread(new Runnable() {
					// The dialog is built and shown on the UI thread, so this method can be called
					// from a worker thread, but cont must be an Activity.
					public void run() {
						// create alert dialog
						android.app.AlertDialog alertDialog = alertDialogBuilder
								.create();
						alertDialog.setCancelable(false);
						alertDialog.setCanceledOnTouchOutside(false);
						// show it
						alertDialog.show();
					}
				});
			}
		} else {
			// Only this already-registered case reports true.
			result = true;
		}
		return result;
	}

	/**
	 * Get SIM NO
	 * 
	 * @return
	 */
	public String getSIMNO() {
		TelephonyManager tMgr = (TelephonyManager) cont
				.getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println("Sim No : " + tMgr.getSimSerialNumber());
		String simNo = tMgr.getSimSerialNumber();
		// A null serial (no SIM, or one that cannot be read) becomes an empty string, so callers
		// never receive null.
		String mySIMNO = "";
		if (simNo != null) {
			mySIMNO = simNo;
		}
		return mySIMNO;
	}

	/**
	 * GCM Broadcast Receiver
	 */
	public final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// Calls WakeLocker.acquire and then WakeLocker.release with no work in between, for each
		// DISPLAY_MESSAGE broadcast received after GCMRegistration registers this receiver.
		@Override
		public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(context);

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	/**
	 * When ApplicationService is not among the running services, schedules it through AlarmManager
	 * to start right away and then every 20 seconds (1000 * 20 ms) of elapsed time, waking the
	 * device if it is asleep. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
	 * a repeated call replaces the existing alarm rather than adding a second one.
	 */
	public void checkingRunningSrvice() {
		if (isMyServiceRunning() == false) {
			Intent alarmIntent = new Intent(context, ApplicationService.class);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0,
					alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0,
					1000 * 20, pendingIntent);
		}
	}

	/**
	 * Scans every running service (Integer.MAX_VALUE lifts the list limit) and matches
	 * ApplicationService by fully qualified class name, so a service with the same simple name in
	 * another package does not match. On newer Android versions getRunningServices reports only
	 * the caller's own services, which is enough for this check.
	 */
	public boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (ApplicationService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check Edit Text is Empty or Not
	 * 
	 * @param et
	 * @return
	 */
	public boolean isEmpty(EditText et) {
		// Whitespace-only input counts as empty because getEditTextString trims it; for example,
		// three spaces give length 0 and return true.
		return getEditTextString(et).length() > 0 ? false : true;
	}

	/**
	 * Get String from Edit Text
	 * 
	 * @param et
	 * @return
	 */
	public String getEditTextString(EditText et) {
		return et.getText().toString().trim();
	}

	/**
	 * Check whether the response is valid or not
	 * 
	 * @param response
	 * @return
	 */
	public boolean isJSONValid(String response) {
		// Accepts only text that parses as a JSON object; null, empty text, a top-level array such
		// as [1] or malformed text all return false.
		try {
			if (response == null)
				return false;
			else if (response.length() != 0) {
				new JSONObject(response);
			} else
				return false;
		} catch (JSONException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Call Webservice(Post Method) using AQuery
	 * 
	 * @param aQuery
	 * @param cont
	 * @param params
	 * @param url
	 * @param aqueryCallback
	 */
	public static void async_post(AQuery aQuery, Context cont,
			Map<String, Object> params, String url,
			final AqueryCallbackInterface aqueryCallback) {
		// With a params map, AQuery sends a POST and parses the body as a JSONObject. A progress
		// dialog that cannot be cancelled is shown first and dismissed in the callback, so cont
		// must be able to host a dialog.
		System.out.println("async_post() url ==" + url + " params="
				+ params.toString());
		final ProgressDialog Loading = new ProgressDialog(cont);
		Loading.setMessage("Loading");
		Loading.setCancelable(false);
		Loading.setCanceledOnTouchOutside(false);
		Loading.show();
		aQuery.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject response, AjaxStatus status) {
				Loading.dismiss();
				if (response != null) {
					System.out.println("json.toString()==" + response.toString() + " status.getCode()=="
							+ status.getCode());
				} else {
					System.out.println(" status.getCode()==" + status.getCode());
				}
				// success is called even when response is null (network error, non-JSON body or
				// error status), so every caller must handle a null response; the status code is
				// only logged.
				aqueryCallback.success(response);
			}
		});
	}

	/**
	 * Get Width Each Item in Gift Module
	 * 
	 * @return
	 */
	public int readGiftImageWidth() {
		// Picks a fixed pixel width for each listed densityDpi constant; any other density, such
		// as DENSITY_XXHIGH (480), takes the default of 320.
		int scrSize = getScreenDensityDpi();
		int giftWidth = 0;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_MEDIUM:
			giftWidth = 150;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			giftWidth = 200;
			break;
		case DisplayMetrics.DENSITY_LOW:
			giftWidth = 125;
			break;
		case DisplayMetrics.DENSITY_TV:
			giftWidth = 320;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			giftWidth = 270;
			break;
		default:
			giftWidth = 320;
			break;
		}
		return giftWidth;
	}

	public void Toast_Long(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Get Height Each Item in Gift Module
	 * 
	 * @return
	 */
	public int readGiftImageHeight() {
		// Same density switch as readGiftImageWidth but for heights; unlisted densities get 300.
		int scrSize = getScreenDensityDpi();
		int giftHeight = 0;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_MEDIUM:
			giftHeight = 120;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			giftHeight = 180;
			break;
		case DisplayMetrics.DENSITY_LOW:
			giftHeight = 100;
			break;
		case DisplayMetrics.DENSITY_TV:
			giftHeight = 300;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			giftHeight = 250;
			break;
		default:
			giftHeight = 300;
			break;
		}
		return giftHeight;
	}

	/**
	 * Get Height Each Item in Landing Page
	 * 
	 * @return
	 */
	public int readLandingItemHeight() {
		// Heights grow with density; an unlisted one such as 480 dpi gets 95, the same as
		// DENSITY_TV.
		int scrSize = getScreenDensityDpi();
		int landingItemHeight = 0;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_MEDIUM:
			landingItemHeight = 50;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			landingItemHeight = 65;
			break;
		case DisplayMetrics.DENSITY_LOW:
			landingItemHeight = 35;
			break;
		case DisplayMetrics.DENSITY_TV:
			landingItemHeight = 95;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			landingItemHeight = 80;
			break;
		default:
			landingItemHeight = 95;
			break;
		}
		return landingItemHeight;
	}

	/**
	 * Get Height Calendar Welcome View
	 * 
	 * @return
	 */
	public int readCalendarWelcomeHeight() {
		// Unlisted densities get 250, the same as DENSITY_TV.
		int scrSize = getScreenDensityDpi();
		int calendarHeight = 0;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_MEDIUM:
			calendarHeight = 80;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			calendarHeight = 150;
			break;
		case DisplayMetrics.DENSITY_LOW:
			calendarHeight = 60;
			break;
		case DisplayMetrics.DENSITY_TV:
			calendarHeight = 250;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			calendarHeight = 220;
			break;
		default:
			calendarHeight = 250;
			break;
		}
		return calendarHeight;
	}

	/**
	 * Generate Correct Cake Thumb Image URL
	 * 
	 * @return
	 */
	public String getCorrectedCakeThumbURL(String strURL) {
		// Rewrites the 150x150 size token in a thumbnail URL to the size for this density.
		// String.replace changes every occurrence and returns the URL unchanged when the token is
		// absent. For example, on DENSITY_LOW the token becomes 90x90, while DENSITY_HIGH keeps
		// 150x150. A null strURL throws NullPointerException.
		int scrSize = getScreenDensityDpi();
		String modifiedURL = null;
	
		switch (scrSize) {
		case DisplayMetrics.DENSITY_MEDIUM:
			modifiedURL = strURL.replace("150x150", "120x120");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			modifiedURL = strURL.replace("150x150", "150x150");
			break;
		case DisplayMetrics.DENSITY_LOW:
			modifiedURL = strURL.replace("150x150", "90x90");
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			System.out.println("XHIGH..180*180");
			modifiedURL = strURL.replace("150x150", "180x180");

			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			System.out.println("XXHIGH..700*700");
			modifiedURL = strURL.replace("150x150", "700x700");
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			System.out.println("XXXHIGH..700*700");
			modifiedURL = strURL.replace("150x150", "700x700");
			break;
		default:
			System.out.println("XHigh default..700*700");
			modifiedURL = strURL.replace("150x150", "700x700");
			break;
		}

		return modifiedURL;
	}

	/**
	 * Generate Correct Reward Image URL
	 * 
	 * @return
	 */

	public String getCorrectedRewardURL(String profileImg) {
		// Same approach for the 240x240 token of reward images; for example, DENSITY_MEDIUM gives
		// 160x160, and DENSITY_XXXHIGH or any unlisted density gives 450x450.
		int scrSize = getScreenDensityDpi();
		String modifiedURL = null;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_LOW:
			modifiedURL = profileImg.replace("240x240", "120x120");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			modifiedURL = profileImg.replace("240x240", "160x160");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			modifiedURL = profileImg.replace("240x240", "240x240");
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			modifiedURL = profileImg.replace("240x240", "300x300");
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			modifiedURL = profileImg.replace("240x240", "400x400");
			break;
		default:
			modifiedURL = profileImg.replace("240x240", "450x450");
			break;
		}
		return modifiedURL;
	}

	/**
	 * Get Height After Resize Thumb Image
	 * 
	 * @return
	 */
	public int getThumbImageHeight() {
		// For low through extra-high densities, the heights (90, 120, 150, 180) equal the token
		// sizes chosen in getCorrectedCakeThumbURL.
		int scrSize = getScreenDensityDpi();
		int thumbHeight = 0;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_MEDIUM:
			thumbHeight = 120;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			thumbHeight = 150;
			break;
		case DisplayMetrics.DENSITY_LOW:
			thumbHeight = 90;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			thumbHeight = 240;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			thumbHeight = 180;
			break;
		default:
			thumbHeight = 280;
			break;
		}
		return thumbHeight;
	}

	/**
	 * Generate Correct Cake Big Image URL
	 * 
	 * @return
	 */
	public String getCorrectedCakeBigURL(String strURL) {
		// Rewrites the 480x480 token of large images; DENSITY_HIGH keeps it, and XXHIGH, TV and
		// unlisted densities get 1420x1420.
		int scrSize = getScreenDensityDpi();
		String modifiedURL = null;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_XHIGH:
			modifiedURL = strURL.replace("480x480", "720x720");
			break;
		case DisplayMetrics.DENSITY_LOW:
			modifiedURL = strURL.replace("480x480", "240x240");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			System.out.println("150*150");
			modifiedURL = strURL.replace("480x480", "320x320");
			break;
		case DisplayMetrics.DENSITY_TV:
			modifiedURL = strURL.replace("480x480", "1420x1420");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			System.out.println("900*900");
			modifiedURL = strURL.replace("480x480", "480x480");
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			System.out.println("XXHIgh..device..");
			modifiedURL = strURL.replace("480x480", "1420x1420");
			break;
		default:
			modifiedURL = strURL.replace("480x480", "1420x1420");
			break;
		}
		return modifiedURL;
	}

	/**
	 * Category banner counterpart that replaces the 480x160 token. For example, DENSITY_MEDIUM
	 * turns it into 320x100, and DENSITY_TV, XXHIGH and unlisted densities use 800x260.
	 */
	String getCorrectedCatURL(String strURL) {
		int scrSize = getScreenDensityDpi();
		String modifiedURL = null;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_XHIGH:
			modifiedURL = strURL.replace("480x160", "600x200");
			break;
		case DisplayMetrics.DENSITY_LOW:
			modifiedURL = strURL.replace("480x160", "240x60");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			modifiedURL = strURL.replace("480x160", "320x100");
			break;
		case DisplayMetrics.DENSITY_TV:
			modifiedURL = strURL.replace("480x160", "800x260");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			modifiedURL = strURL.replace("480x160", "480x160");
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			modifiedURL = strURL.replace("480x160", "800x260");
			break;
		default:
			modifiedURL = strURL.replace("480x160", "800x260");
			break;
		}
		return modifiedURL;
	}

	/**
	 * Returns the name of a bundled asset file for the category banner instead of rewriting a URL;
	 * DENSITY_TV and unlisted densities get 800x300.png, while DENSITY_XXHIGH gets 800x260.png.
	 */
	public String getCorrectedCatAssetName() {
		int scrSize = getScreenDensityDpi();
		String modifiedURL = null;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_XHIGH:
			modifiedURL = "600x200.png";
			break;
		case DisplayMetrics.DENSITY_LOW:
			modifiedURL = "240x60.png";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			modifiedURL = "320x100.png";
			break;
		case DisplayMetrics.DENSITY_TV:
			modifiedURL = "800x300.png";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			modifiedURL = "480x160.png";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			modifiedURL = "800x260.png";
			break;
		default:
			modifiedURL = "800x300.png";
			break;
		}
		return modifiedURL;
	}

	/**
	 * Read Grid Height Module Home Page
	 * 
	 * @return
	 */
	public int readGridHeight(int size) {
		// Treats the items as rows of three: size falls into ceil(size/3) rows, capped at 10, and
		// each row adds a fixed height per density (LOW 109, MEDIUM 142, HIGH 208, XHIGH 274,
		// others 406). For example, size 7 on DENSITY_HIGH falls in the 7 to 9 bucket, giving
		// three rows and 3 x 208 = 624. A size of 0 or less lands in the first bucket, and
		// anything above 27 gets ten rows.
		int gridHeight = 0;
		if (size <= 3) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 109;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 142;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 208;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 274;
				break;
			default:
				gridHeight = 406;
				break;
			}
		} else if (size > 3 && size <= 6) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 218;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 284;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 416;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 548;
				break;
			default:
				gridHeight = 812;
				break;
			}
		} else if (size > 6 && size <= 9) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 327;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 426;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 624;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 822;
				break;
			default:
				gridHeight = 1218;
				break;
			}
		} else if (size > 9 && size <= 12) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 436;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 568;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 832;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 1096;
				break;
			default:
				gridHeight = 1624;
				break;
			}
		} else if (size > 12 && size <= 15) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 545;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 710;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 1040;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 1370;
				break;
			default:
				gridHeight = 2030;
				break;
			}
		} else if (size > 15 && size <= 18) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 654;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 852;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 1248;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 1644;
				break;
			default:
				gridHeight = 2436;
				break;
			}
		} else if (size > 18 && size <= 21) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 763;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 994;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 1456;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 1918;
				break;
			default:
				gridHeight = 2842;
				break;
			}
		} else if (size > 21 && size <= 24) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 872;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 1136;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 1664;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 2192;
				break;
			default:
				gridHeight = 3248;
				break;
			}
		} else if (size > 24 && size <= 27) {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 981;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 1278;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 1872;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 2466;
				break;
			default:
				gridHeight = 3654;
				break;
			}
		} else {
			int scrSize = getScreenDensityDpi();

			switch (scrSize) {
			case DisplayMetrics.DENSITY_LOW:
				gridHeight = 1090;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				gridHeight = 1420;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				gridHeight = 2080;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				gridHeight = 2740;
				break;
			default:
				gridHeight = 4060;
				break;
			}
		}
		return gridHeight;
	}

	/**
	 * Read ViewPager Height Module Home Page
	 * 
	 * @return
	 */
	public int readViewPagerHeight() {
		// Pixel height for each density; DENSITY_TV and unlisted densities share 700.
		int scrSize = getScreenDensityDpi();
		int viewPagerHeight = 0;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_MEDIUM:
			viewPagerHeight = 200;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			viewPagerHeight = 320;
			break;
		case DisplayMetrics.DENSITY_LOW:
			viewPagerHeight = 150;
			break;
		case DisplayMetrics.DENSITY_TV:
			viewPagerHeight = 700;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			viewPagerHeight = 420;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			viewPagerHeight = 575;
			break;
		default:
			viewPagerHeight = 700;
			break;
		}
		return viewPagerHeight;
	}

	/**
	 * Read Graph Height Module Home Page
	 * 
	 * @return
	 */
	public int readGraphHeight() {
		// Small per-density pixel heights from 6 to 30; XXHIGH, TV and unlisted densities all use
		// 30.
		int scrSize = getScreenDensityDpi();
		int graphHeight = 0;

		switch (scrSize) {
		case DisplayMetrics.DENSITY_MEDIUM:
			graphHeight = 8;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			graphHeight = 15;
			break;
		case DisplayMetrics.DENSITY_LOW:
			graphHeight = 6;
			break;
		case DisplayMetrics.DENSITY_TV:
			graphHeight = 30;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			graphHeight = 20;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			graphHeight = 30;
			break;
		default:
			graphHeight = 30;
			break;
		}
		return graphHeight;
	}

	/**
	 * Get Device Screen Density (dpi)
	 * 
	 * @return
	 */
	public int getScreenDensityDpi() {
		// densityDpi can be any value the device reports, such as 420; a value equal to no
		// DisplayMetrics constant in one of the switches above takes that switch's default branch.
		DisplayMetrics metrics = cont.getResources().getDisplayMetrics();
		return metrics.densityDpi;
	}

	/**
	 * Check whether the selected date is the given number of days after the
	 * current date
	 * 
	 * @param days
	 * @param sDate
	 * @param currentDate
	 * @return
	 */
	public boolean isNeedToNotify(int days, String sDate, String currentDate) {
		// Both strings must be in MM/dd/yyyy; a parse failure is logged and the method returns
		// false. The match on diff is exact, so dates more than a month apart, or a selected date
		// earlier than the current one, never match a positive days value.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
		int diff = 0;
		try {
			Date selDate = dateFormatter.parse(sDate);
			Date currDate = dateFormatter.parse(currentDate);
			System.out.println("Date : " + currDate.getDate());
			// Only the same month or the following month (January of the next year after December)
			// is compared, months counted with their years. Worked example: day 28 of a 31-day month
			// and day 2 of the next month give 31 - 28 + 2 = 5.
			if (selDate.getYear() * 12 + selDate.getMonth() == currDate.getYear() * 12 + currDate.getMonth()) {
				diff = selDate.getDate() - currDate.getDate();
				if (diff == days) {
					return true;
				}
			} else if (selDate.getYear() * 12 + selDate.getMonth() == currDate.getYear() * 12 + currDate.getMonth() + 1) {
				// When crossing into the next month, the days left in the current month are added
				// to the selected day of month.
				int totalNoOfDays = getNumberOfDays(currDate);
				diff = totalNoOfDays - currDate.getDate() + selDate.getDate();
				if (diff == days) {
					return true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opens its own DBAdapter, separate from the db field. Returns true only when the stored
	 * expiry date (yyyy-MM-dd) is 0 to 5 days after today and the stored expiry status is "0". An
	 * expiry three days ahead with status "0" returns true; one six days ahead returns false. An
	 * empty stored date or any exception gives false.
	 */
	public boolean isNeedToExpireNotify(String sDate) {
		DBAdapter db = new DBAdapter(context);
		db.open();
		if (db.getExpiryDate().length() != 0) {
			try {
				Calendar calendar1 = new GregorianCalendar();
				Calendar calendar2 = new GregorianCalendar();
				SimpleDateFormat dateFormatter = new SimpleDateFormat(
						"yyyy-MM-dd");
				calendar1.setTime(dateFormatter.parse(db.getExpiryDate()));
				// Today is formatted and parsed again so that both dates sit at local midnight and
				// their difference comes out in whole days.
				calendar2.setTime(dateFormatter.parse(dateFormatter
						.format(new Date())));
				int diff = daysBetween1(calendar2.getTime(),
						calendar1.getTime());
				System.out.println("Expiry No of Days : " + diff);
				if (diff >= 0 && diff < 6) {
					if (db.getExpiryStatus()
							.equalsIgnoreCase("0")) {
						return true;
					} else {
						return false;
					}
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
		}
		db.close();
		return false;
	}

	/**
	 * Whole days from d1 to d2 by millisecond difference, truncated toward zero: 36 hours gives 1,
	 * and d2 before d1 gives zero or a negative count.
	 */
	public int daysBetween1(Date d1, Date d2) {
		return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Builds a calendar on day 1 of the date's month and returns getActualMaximum(DAY_OF_MONTH);
	 * for example, 30 when getMonth() is 3 (April).
	 */
	int getNumberOfDays(Date date) {
		Calendar mycal = new GregorianCalendar(date.getYear(), date.getMonth(),
				1);

		// Get the number of days in that month
		int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

		if (date.getYear() % 4 == 0) {
			daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		return daysInMonth;
	}

	/**
	 * Counts calendar days by moving the start forward one day at a time after both dates are cut
	 * to midnight, so the loop runs once for each day in the span. A start on or after the end
	 * gives 0; the evening of one day to the morning of the next gives 1.
	 */
	public static long daysBetween(Date startDate, Date endDate) {
		Calendar sDate = getDatePart(startDate);
		Calendar eDate = getDatePart(endDate);

		long daysBetween = 0;
		while (sDate.before(eDate)) {
			sDate.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}

	/**
	 * Uses the default time zone, so the time it clears leaves local midnight of that date.
	 */
	public static Calendar getDatePart(Date date) {
		Calendar cal = Calendar.getInstance(); // get calendar instance.
		cal.setTime(date); // set cal to date
		cal.set(Calendar.HOUR_OF_DAY, 0); // set hour to midnight
		cal.set(Calendar.MINUTE, 0); // set minute in hour
		cal.set(Calendar.SECOND, 0); // set second in minute
		cal.set(Calendar.MILLISECOND, 0); // set millisecond in second
		return cal; // return the date part
	}

	/**
	 * MM/dd/yyyy is the layout that isNeedToNotify parses for currentDate.
	 */
	public String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}

	/**
	 * Uses the 24-hour HH, unlike the hh in getDateFromMilliSeconds.
	 */
	public String getCurrentDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String currentDate = sdf.format(new Date());
		return currentDate;
	}

	/**
	 * True from 09:00 through 21:59 local time, since only the hour field is compared with 9 and
	 * 21, both inclusive.
	 */
	public boolean isTimeToNotify() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		String currentHour = sdf.format(new Date());
		if (Integer.valueOf(currentHour) >= 9
				&& Integer.valueOf(currentHour) <= 21)
			return true;
		else
			return false;
	}

	/**
	 * Get Number for respective Month
	 * 
	 * @param month
	 * @return
	 */
	public int getNumberForMonth(String month) {
		// Full English month names in any case map to 1 through 12; abbreviations such as Jan and
		// any other text give 0. A null month throws NullPointerException.
		if (month.equalsIgnoreCase("January")) {
			return 1;
		} else if (month.equalsIgnoreCase("February")) {
			return 2;
		} else if (month.equalsIgnoreCase("March")) {
			return 3;
		} else if (month.equalsIgnoreCase("April")) {
			return 4;
		} else if (month.equalsIgnoreCase("May")) {
			return 5;
		} else if (month.equalsIgnoreCase("June")) {
			return 6;
		} else if (month.equalsIgnoreCase("July")) {
			return 7;
		} else if (month.equalsIgnoreCase("August")) {
			return 8;
		} else if (month.equalsIgnoreCase("September")) {
			return 9;
		} else if (month.equalsIgnoreCase("October")) {
			return 10;
		} else if (month.equalsIgnoreCase("November")) {
			return 11;
		} else if (month.equalsIgnoreCase("December")) {
			return 12;
		} else {
			return 0;
		}
	}

	/**
	 * Is Valid Cursor
	 * 
	 * @param myCursor
	 * @return
	 */
	public boolean isValidCursor(Cursor myCursor) {
		// moveToFirst also places the cursor on its first row, so callers can read row 0 right
		// after a true result.
		if (myCursor.moveToFirst()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get SD Card Space
	 * 
	 * @return
	 */
	public static long getSDCardSpaceInMB() {
		// Free space on external storage in whole megabytes: available blocks times block size,
		// divided by 1048576 (1024 x 1024). Both factors are longs, so the product does not
		// overflow int; for example, 262144 free blocks of 4096 bytes give 1073741824 bytes, which
		// is 1024 MB.
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (availableBlocks * blockSize) / 1048576;
	}

	/**
	 * Get Internal Space
	 * 
	 * @return
	 */
	public static long getInternalSpaceInMB() {
		// Same calculation for the data partition.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (availableBlocks * blockSize) / 1048576;
	}

	/**
	 * Check SD Card Availability
	 * 
	 * @return
	 */
	public boolean isSDCardAvailable() {
		// Only MEDIA_MOUNTED counts; read-only media (MEDIA_MOUNTED_READ_ONLY) returns false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checking Zxing Components
	 */
	public boolean checkZxing() {
		// Looks for any installed activity that handles the ZXing scanner intent action; an empty
		// match list means there is no scanner app and returns false.
		boolean result = true;
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		PackageManager pm = cont.getPackageManager();
		List<ResolveInfo> appList = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (appList.size() <= 0) {
			result = false;
		}
		return result;
	}

	/**
	 * Update Recommended JSON by Increasing Like Count
	 * 
	 * @param cake_id
	 */
	protected void updateRecommendedJson(String cake_id) {
		// Rebuilds the cached recommendation JSON from preferences with the given cake's
		// like_count raised by one. Every match in best_seller and in highlights is replaced by a
		// new object holding only cake_id, cake_name, cake_image, cake_price, cake_rating and
		// like_count, so any other field of a matched item is dropped; unmatched items are kept as
		// they are. Top-level keys other than result, version, file_url and the two arrays are not
		// carried over.
		try {
			String cusJsonStr = srp.readRecommendedJson();
			JSONObject mainObj = new JSONObject();
			JSONObject cusObj = new JSONObject(cusJsonStr);
			JSONArray bestSellerArray = new JSONArray();
			JSONArray highlightsArray = new JSONArray();

			JSONArray bestSeller = cusObj.getJSONArray("best_seller");
			JSONArray highlights = cusObj.getJSONArray("highlights");

			mainObj.put("result", cusObj.getString("result"));
			mainObj.put("version", cusObj.getString("version"));
			mainObj.put("file_url", cusObj.getString("file_url"));

			JSONObject cakeObj;
			for (int i = 0; i < bestSeller.length(); i++) {
				cakeObj = bestSeller.getJSONObject(i);
				if (cakeObj.getString("cake_id").equals(cake_id)) {
					JSONObject cakeInfo = new JSONObject();
					cakeInfo.put("cake_id", cake_id);
					cakeInfo.put("cake_name", cakeObj.getString("cake_name"));
					cakeInfo.put("cake_image", cakeObj.getString("cake_image"));
					cakeInfo.put("cake_price", cakeObj.getString("cake_price"));
					cakeInfo.put("cake_rating", cakeObj.getString("cake_rating"));
					// A stored like_count of 4 is written back as 5; getInt also accepts a numeric
					// string.
					int new_like_count = cakeObj.getInt("like_count") + 1;
					cakeInfo.put("like_count", new_like_count);
					bestSellerArray.put(cakeInfo);

				} else {
					bestSellerArray.put(cakeObj);
				}

			}

			for (int i = 0; i < highlights.length(); i++) {
				cakeObj = highlights.getJSONObject(i);
				if (cakeObj.getString("cake_id").equals(cake_id)) {
					JSONObject cakeInfo = new JSONObject();
					cakeInfo.put("cake_id", cake_id);
					cakeInfo.put("cake_name", cakeObj.getString("cake_name"));
					cakeInfo.put("cake_image", cakeObj.getString("cake_image"));
					cakeInfo.put("cake_price", cakeObj.getString("cake_price"));
					cakeInfo.put("cake_rating", cakeObj.getString("cake_rating"));
					int new_like_count = cakeObj.getInt("like_count") + 1;
					cakeInfo.put("like_count", new_like_count);
					highlightsArray.put(cakeInfo);
				} else {
					highlightsArray.put(cakeObj);
				}
			}

			mainObj.put("best_seller", bestSellerArray);
			mainObj.put("highlights", highlightsArray);
			srp.writeRecommendedJson(mainObj.toString());

		} catch (Exception e) {
			// A missing key or unparsable stored JSON throws before writeRecommendedJson runs, so
			// the stored value stays unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Strips one leading zero from the month and day of an MM/dd/yyyy string: month 03 becomes 3,
	 * day 07 becomes 7, and the year part is kept. "00" becomes "0". Input with fewer than three
	 * slash-separated parts throws ArrayIndexOutOfBoundsException.
	 */
	protected String getOptDate(String date) {
		String[] main = date.split("/");
		String monthStr = main[0];
		String dateStr = main[1];
		String yearStr = main[2];
		if ((monthStr.length() > 1) && (monthStr.substring(0, 1).equals("0"))) {
			monthStr = monthStr.substring(1, 2);
		}
		if ((dateStr.length() > 1) && (dateStr.substring(0, 1).equals("0"))) {
			dateStr = dateStr.substring(1, 2);
		}
		return monthStr + "/" + dateStr + "/" + yearStr;
	}

	/**
	 * Reads the bundled gen_notification.txt asset, expects an object with a data array, and
	 * stores each entry whose date passes isValidSyncDate through DBAdapter.InsertEvent. Each
	 * insert gets the title, an empty second argument, the date with leading zeros stripped, and
	 * the values 7 and 0. The database is opened and closed around each insert. A missing asset
	 * yields an empty string, whose parse throws a JSONException that is caught, so nothing is
	 * inserted.
	 */
	public void syncLocalEvents() {
		String strJson = ReadFromfile("gen_notification.txt");
		try {
			JSONObject object = new JSONObject(strJson);
			if (object.has("data")) {
				JSONArray jsonArray = object.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// An entry without title or date throws a JSONException, which ends the loop
					// and skips the remaining entries.
					if (isValidSyncDate(jsonObject.getString("date"))) {
						db.open();
						db.InsertEvent(
								jsonObject.getString("title"),
								"",
								getOptDate(jsonObject
										.getString("date")), 7, 0);
						db.close();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Strict MM/dd/yyyy check: with lenient parsing off, values such as month 13 or day 32 throw
	 * and return false. parse(String) can stop before the end of the text, so trailing characters
	 * after a valid date are accepted.
	 */
	boolean isValidSyncDate(String inDate) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			dateFormat.setLenient(false);
			dateFormat.parse(inDate);
		} catch (Exception pe) {
			return false;
		}
		return true;
	}

	/**
	 * Read JSON FROM Assets Directory
	 * 
	 * @param filename
	 * @return
	 */
	public String ReadFromfile(String filename) {

		// Reads a file from the app's assets line by line and joins the lines with no separator,
		// so line breaks are lost. Any failure is swallowed and the text read so far is returned;
		// that is an empty string when the file could not be opened.
		String temp = null;
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		StringBuilder tempBuf = new StringBuilder();

		try {

			fIn = cont.getResources().getAssets()
					.open(filename, AssetManager.ACCESS_RANDOM);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);

			while ((temp = input.readLine()) != null) {
				tempBuf.append(temp);

			}

		} catch (Exception e) {
			e.getMessage();

		} finally {
			try {
				// Close the streams

				if (isr != null) {
					isr.close();
				}
				if (fIn != null) {
					fIn.close();
				}
				if (input != null) {
					input.close();
				}

			} catch (Exception e) {
				e.getMessage();
			}
		}
		return tempBuf.toString();
	}

	/**
	 * Show Alert Dialog(OK)
	 * 
	 * @param strMsg
	 */
	public void showErrorDialog(String strMsg) {
		// Shows a platform AlertDialog with one OK button that only dismisses it; the back key and
		// outside touches cannot close it. The dialog is shown directly, so this must run on the
		// UI thread with an Activity context.
		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
				cont);
		alertDialogBuilder.setTitle(getAlertTitle());
		alertDialogBuilder.setMessage(strMsg).setPositiveButton(
				getString(R.string.strAlert_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// create alert dialog
		android.app.AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		// show it
		alertDialog.show();
	}

	/**
	 * Mol Pay Alert
	 * 
	 * @param Message
	 */
	public Dialog showAlertDialogMolPayOK(String Message) {
		// Custom dialog from R.layout.custom_mol_pay_alert, sized to its content with a
		// transparent background (ColorDrawable(0)). Its button dismisses the dialog and then
		// finishes the Activity held in context. The returned dialog is already shown.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_mol_pay_alert);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		TextView strAlertTitle = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Heading);
		TextView strAlertMessage = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Message);
		TextView btnAlertYes = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Yes);

		strAlertTitle.setText(getString(R.string.strAppName) + " "
				+ getString(R.string.strAlertTitle));
		strAlertMessage.setText(Message);

		btnAlertYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				((Activity) context).finish();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Change URL Image to Base64 String Format
	 * 
	 * @param url
	 * @return
	 */
	public String urlTo64String(String url) {
		// Downloads the image synchronously, so it must run off the main thread. When the URL is
		// malformed or the fetch fails, im stays null, Drawable.createFromStream returns null, and
		// the app's launcher icon is encoded instead. The result is PNG bytes in Base64 DEFAULT
		// form, which wraps lines; the quality value 100 has no effect on PNG.
		InputStream im = null;
		try {
			im = (InputStream) new URL(url).getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Drawable drawable = Drawable.createFromStream(im, "");
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byte_arr = stream.toByteArray();
			String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);
			return image_str;
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(cont.getResources(),
					R.drawable.ic_launcher);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byte_arr = stream.toByteArray();
			String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);
			return image_str;

		}
	}

	/**
	 * Change Bitmap Image to Base64 String Format
	 * 
	 * @param bitmap
	 * @return
	 */
	public String bitmapToString(Bitmap bitmap) {

		// Encodes JPEG at quality 100 in Base64 DEFAULT form; JPEG has no alpha channel, so
		// transparency is not kept.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byte_arr = stream.toByteArray();
		String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);
		return image_str;
	}

	/**
	 * Change Base64 String to Bitmap Format
	 * 
	 * @param img_str
	 * @return
	 */
	public Bitmap stringToBitmap(String img_str) {
		// Reverses bitmapToString by decoding the Base64 text and then the image bytes. Text that
		// is not valid Base64 makes Base64.decode throw IllegalArgumentException; valid Base64
		// that is not an image gives null.
		Bitmap bmp = null;
		byte[] imageByteArray = Base64.decode(img_str, Base64.DEFAULT);
		bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(
				imageByteArray));
		return bmp;
	}

	/**
	 * 
	 * Checks if external storage is available for read and write
	 * 
	 */
	public static boolean externalMemoryAvailable() {
		// Same MEDIA_MOUNTED test as isSDCardAvailable, callable without an instance.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get the Internal Memory size available in a device
	 * 
	 * @return return the available internal memory size of this device
	 */
	public static String getAvailableInternalMemorySize() {
		// Free bytes on the data partition, formatted by formatSize.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		return formatSize(stat.getAvailableBlocks() * blockSize);
	}

	/**
	 * Get the total Internal Memory size of a device
	 * 
	 * @return return the total internal memory size of this device
	 */
	public static String getTotalInternalMemorySize() {
		// Total bytes rather than free bytes, taken from getBlockCount.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		return formatSize(stat.getBlockCount() * blockSize);
	}

	/**
	 * Get the External Memory size available in a device
	 * 
	 * @return return the available external memory size of this device if
	 *         ExternalMemory available; 00, if not
	 */
	@SuppressWarnings("deprecation")
	public static String getAvailableExternalMemorySize() {
		// Returns the literal "00" when external storage is not mounted, instead of a formatted
		// size.
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			return formatSize(stat.getAvailableBlocks() * blockSize);
		} else {
			return "00";
		}
	}

	/**
	 * Get the total External Memory size of a device
	 * 
	 * @return return the total external memory size of this device if
	 *         ExternalMemory available; 00, if not
	 */
	@SuppressWarnings("deprecation")
	public static String getTotalExternalMemorySize() {
		// Total external bytes from getBlockCount, with the same "00" result when storage is not
		// mounted.
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			return formatSize(stat.getBlockCount() * blockSize);
		} else {
			return "00";
		}
	}

	/**
	 * Format the given bytes to KB or MB
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		// Divides by 1024 at most twice, truncating each time, so MB is the largest unit; then
		// inserts a comma every three digits from the right. For example, 5368709120 bytes becomes
		// 5242880 KB, then 5120 MB, printed as 5,120MB. Sizes under 1024 get no suffix, so 512
		// stays 512.
		String suffix = null;

		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// commaOffset moves left one group of three at a time: for "1234567" the offsets 4 and
		// then 1 give "1,234,567".
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null) {
			resultBuffer.append(suffix);
		}
		return resultBuffer.toString();
	}

	public void Toast_Short(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Parses dd/MM/yyyy as local midnight and returns its epoch milliseconds; text that does not
	 * parse gives the current time, so callers cannot tell a failure apart from now.
	 */
	public long getMilliSecondsFromDate(String date) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			return formatter.parse(date).getTime();
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}

	/**
	 * To get Text from TextView or EditText widget
	 * 
	 * @param view
	 * @return
	 */
	public String getTextFromView(View view) {
		// The first cast to TextView also covers EditText, which extends TextView. A view of any
		// other type fails both casts, and the ClassCastException from the second one reaches the
		// caller.
		String txtFromView = null;
		try {
			txtFromView = ((TextView) view).getText().toString().trim();
		} catch (Exception e) {
			txtFromView = ((EditText) view).getText().toString().trim();
		}
		System.out.println("String from TextView/EditText : " + txtFromView);
		return txtFromView;
	}

	/**
	 * Get DataBase
	 * 
	 * @return
	 */
	public SQLiteDatabase getDataBase() {
		// Opens the database file at Common_Strings.DB_PATH, creating it if absent: under external
		// storage when that is mounted, otherwise under the app's files directory. DB_PATH is
		// appended directly to the directory's path string with no separator added, and the parent
		// directory must already exist for creation to succeed.
		String full_db_path = "";
		File path = null;
		String DB_PATH;
		if (externalMemoryAvailable()) {
			path = Environment.getExternalStorageDirectory();
			DB_PATH = Common_Strings.DB_PATH;
			full_db_path = path + DB_PATH;
		} else {
			path = cont.getFilesDir();
			DB_PATH = Common_Strings.DB_PATH;
			full_db_path = path + DB_PATH;
		}
		return SQLiteDatabase.openOrCreateDatabase(new File(full_db_path), null);
	}

	/**
	 * Check Whether The DataBase Exists or not
	 */
	public boolean checkBDExists() {
		// Chooses storage the same way getDataBase does, then checks for the directory at
		// Common_Strings.DIRECTORY_NAME and the database file at DB_PATH; both must exist for
		// true. When external storage is mounted, only that location is checked.
		File path = null;
		String DB_PATH;
		String full_db_path;
		if (externalMemoryAvailable()) {
			path = Environment.getExternalStorageDirectory();
		} else {
			path = cont.getFilesDir();
		}
		DB_PATH = Common_Strings.DIRECTORY_NAME;
		full_db_path = path + DB_PATH;
		if ((new File(full_db_path).exists()) == true) {
			System.out.println("PATH Exists");
			DB_PATH = Common_Strings.DB_PATH;
			full_db_path = path + DB_PATH;
			if ((new File(full_db_path).exists()) == true) {
				System.out.println("DB Exists");
				return true;
			} else {
				System.out.println(" No DB");
				return false;
			}
		} else {
			System.out.println(" No Path");
		}
		return false;
	}

	/**
	 * Get QR Bitmap Image From String
	 * 
	 * @param InputString
	 * @return
	 */
	public Bitmap getQRImageFromString(String InputString) {
		// Encodes the text as a QR code with the ISO-8859-1 character set, asking for a 550 by 550
		// matrix. It copies the matrix into an ARGB_8888 bitmap, black for set modules and white
		// for the rest. Returns null if encoding throws WriterException.
		Hashtable<EncodeHintType, Object> hints = null;
		BarcodeFormat format = BarcodeFormat.QR_CODE;
		QRCodeWriter writer = new QRCodeWriter();
		Bitmap bitmap = null;
		try {
			hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
			BitMatrix bm = writer.encode(InputString, format, 550, 550, hints);
			final int WHITE = 0xFFFFFFFF;
			final int BLACK = 0xFF000000;

			int width = bm.getWidth();
			int height = bm.getHeight();
			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {
				// Pixels are stored row by row at index y * width + x, so with a width of 550 the
				// point x=10, y=2 lands at index 1110.
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = bm.get(x, y) ? BLACK : WHITE;
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Validate Email ID
	 * 
	 * @param emailID
	 * @return
	 */
	public static boolean isValidEmail(String emailID) {
		// Requires a local part of word characters, dots and hyphens, then one or more domain
		// labels each ending in a dot, then a final label of 2 to 4 letters, in any case. A
		// six-letter final label or a plus sign in the local part fails to match. The pattern is
		// compiled on every call, and a null emailID throws NullPointerException.
		final Pattern EMAIL_PATTERN = Pattern
				.compile(
						"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
						Pattern.CASE_INSENSITIVE);
		return EMAIL_PATTERN.matcher(emailID).matches();
	}

	/**
	 * Returns true when 24 hours or fewer have passed since lastCollectedDate. Values with fewer
	 * than 12 digits are taken as seconds and multiplied by 1000; longer ones are taken as
	 * milliseconds. hoursBetween truncates, so 24 hours 59 minutes still counts as 24 and returns
	 * true, and a timestamp in the future gives a negative count that also returns true.
	 */
	public boolean canCollectPoints(long lastCollectedDate) {
		boolean isTransactionExpired = false;
		Date resultdate = new Date();
		if (String.valueOf(lastCollectedDate).length() < 12) {
			resultdate.setTime(lastCollectedDate * 1000);
		} else {
			resultdate.setTime(lastCollectedDate);
		}
		Date todayDate = new Date();
		todayDate.setTime(System.currentTimeMillis());
		int numberOfHrs = hoursBetween(resultdate, todayDate);
		if (numberOfHrs <= 24) {
			isTransactionExpired = true;
		} else {
			isTransactionExpired = false;
		}
		return isTransactionExpired;
	}

	/**
	 * Whole hours from start to end, truncated toward zero; negative when the end is earlier.
	 */
	public int hoursBetween(Date startDate, Date endDate) {
		return (int) (((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60)));
	}

	/**
	 * Whole minutes the same way; 90.5 minutes gives 90.
	 */
	public int minutesBetween(Date startDate, Date endDate) {
		return (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60));
	}

	/**
	 * Get Alert Title From string.xml File
	 * 
	 * @return
	 */
	public String getAlertTitle() {
		// Joins the app name and R.string.strAlert_Title with a space; the custom dialogs below
		// build their headings from R.string.strAlertTitle, a different resource id.
		String str = cont.getResources().getString(R.string.strAppName)
				+ " " + cont.getResources()
						.getString(R.string.strAlert_Title);
		System.out.println("String From String.xml :- " + str);
		return str;
	}

	/**
	 * Get String Based on ID from strings.xml
	 * 
	 * @param strID
	 * @return
	 */
	public String getString(int strID) {
		// Looks the text up through cont's resources, so it follows that context's locale and
		// configuration; each lookup is also printed to standard output.
		String str = cont.getResources().getString(strID);
		System.out.println("String From String.xml :- " + str);
		return str;
	}

	/**
	 * To Go Next Activity
	 * 
	 * @param intent
	 * @param needToFinishCurrentActivity
	 */
	public void gotoNextActivity(Intent intent,
			boolean needToFinishCurrentActivity) {
		// The transition is overridden right after startActivity and finish, which is when the
		// override takes effect for that screen change. cont must be an Activity, or the casts
		// throw ClassCastException.
		cont.startActivity(intent);
		if (needToFinishCurrentActivity) {
			((Activity) cont).finish();
		}
		((Activity) cont).overridePendingTransition(R.anim.screen_forward_in,
				R.anim.screen_forward_out);
	}

	/**
	 * To Back Into Previous Activity
	 * 
	 * @param needToFinishCurrentActivity
	 */
	public void backtoPreviousActivity(boolean needToFinishCurrentActivity) {
		// Finishes the Activity only when asked; the backward animation is set either way and
		// applies to the next transition.
		if (needToFinishCurrentActivity) {
			((Activity) cont).finish();
		}
		((Activity) cont).overridePendingTransition(R.anim.screen_backward_in,
				R.anim.screen_backward_out);
	}

	/**
	 * Hide Soft Keyboard
	 * 
	 * @param view
	 */
	public void HidingSoftKeyBoard(View view) {
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly. The view only
		// supplies a window token, so any view attached to the focused window works.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Show Custom Alert Dialog(Try Again/Cancel)
	 * 
	 * @param strMsg
	 */
	public Dialog showAlertDialog_TryAgain(String strMsg) {
		// Custom dialog from R.layout.custom_alert, as wide as the screen minus alertDialogWidth
		// pixels, with the Yes/No row visible and the OK row hidden. No click listeners are set
		// here; callers add them by finding the buttons in the returned dialog, which is already
		// shown.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert);
		dialog.getWindow().setLayout(
				getWidth() - alertDialogWidth,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		LinearLayout linearLayout_YesNo = (LinearLayout) dialog
				.findViewById(R.id.linearLayout_CustomAlert_YesNo);
		LinearLayout linearLayout_OK = (LinearLayout) dialog
				.findViewById(R.id.linearLayout_CustomAlert_OK);
		TextView strAlertTitle = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Heading);
		TextView strAlertMessage = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Message);
		TextView btnAlertYes = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Yes);
		TextView btnAlertNo = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_No);
		TextView btnAlertOK = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_OK);
		strAlertTitle.setText(getString(R.string.strAppName) + " "
				+ getString(R.string.strAlertTitle));
		strAlertMessage.setText(strMsg);
		linearLayout_YesNo.setVisibility(View.VISIBLE);
		linearLayout_OK.setVisibility(View.GONE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Show Custom Alert Dialog(OK)
	 * 
	 * @param strMsg
	 */
	public Dialog showAlertDialog_Ok(String strMsg) {
		// Same layout with the OK row visible instead; as with showAlertDialog_TryAgain, the
		// buttons get no listeners here.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert);
		dialog.getWindow().setLayout(
				getWidth() - alertDialogWidth,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		LinearLayout linearLayout_YesNo = (LinearLayout) dialog
				.findViewById(R.id.linearLayout_CustomAlert_YesNo);
		LinearLayout linearLayout_OK = (LinearLayout) dialog
				.findViewById(R.id.linearLayout_CustomAlert_OK);
		TextView strAlertTitle = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Heading);
		TextView strAlertMessage = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Message);
		TextView btnAlertYes = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Yes);
		TextView btnAlertNo = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_No);
		TextView btnAlertOK = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_OK);
		strAlertTitle.setText(getString(R.string.strAppName) + " "
				+ getString(R.string.strAlertTitle));
		strAlertMessage.setText(strMsg);
		linearLayout_YesNo.setVisibility(View.GONE);
		linearLayout_OK.setVisibility(View.VISIBLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Get Device Width
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public int getWidth() {
		// Display.getSize gives the usable width in pixels, without system decorations such as a
		// side navigation bar; context must be an Activity.
		int width = 0;
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		return width;
	}

	/**
	 * Yes/No variant that shows the exit message: Yes dismisses the dialog and finishes the
	 * Activity with the backward animation, while No only dismisses it. Unlike the other custom
	 * dialogs, the back key or an outside touch can cancel it, and nothing is returned.
	 */
	public void showExitAlert() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert);
		dialog.getWindow().setLayout(
				getWidth() - alertDialogWidth,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		LinearLayout linearLayout_YesNo = (LinearLayout) dialog
				.findViewById(R.id.linearLayout_CustomAlert_YesNo);
		LinearLayout linearLayout_OK = (LinearLayout) dialog
				.findViewById(R.id.linearLayout_CustomAlert_OK);
		TextView strAlertTitle = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Heading);
		TextView strAlertMessage = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Message);
		TextView btnAlertYes = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_Yes);
		TextView btnAlertNo = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_No);
		TextView btnAlertOK = (TextView) dialog
				.findViewById(R.id.txt_CustomAlert_OK);
		strAlertTitle.setText(getString(R.string.strAppName) + " "
				+ getString(R.string.strAlertTitle));
		strAlertMessage.setText(getString(R.string.strAlertMessage_Exit));
		linearLayout_YesNo.setVisibility(View.VISIBLE);
		linearLayout_OK.setVisibility(View.GONE);
		btnAlertYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				backtoPreviousActivity(true);
			}
		});
		btnAlertNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Show Alert Dialog Yes/No
	 * 
	 * @param fm
	 * @param strMsg
	 */
	public void Alert(final FragmentManager fm, String strMsg) {
		// Yes replaces the current fragment with a new Member_Login_Fragment through
		// LandingPage_Activity.Changing_Fragment using the given FragmentManager; No dismisses and
		// calls LandingPage_Activity.OnBack(true). The dialog stays cancelable, so the back key
		// closes it without either action.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(getAlertTitle());
		alertDialogBuilder
				.setMessage(strMsg)
				.setPositiveButton(getString(R.string.strAlert_Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								LandingPage_Activity.Changing_Fragment(fm, new Member_Login_Fragment());
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.strAlert_No),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								LandingPage_Activity.OnBack(true);
							}
						});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Wi-Fi always counts as fast. For mobile, the 2G-class subtypes (1xRTT, CDMA, EDGE, GPRS,
	 * IDEN) are slow, while EVDO, the HSPA family, UMTS, LTE and EHRPD are fast. Any subtype not
	 * listed, including unknown, is slow, and other network types are slow too.
	 */
	private boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Get the Active Network Info
	 * 
	 * @param context
	 * @return
	 */
	public NetworkInfo getNetworkInfo(Context context) {
		// Returns null when there is no default network.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * What Type Of Network is Active
	 * 
	 * @param context
	 * @return
	 */
	public String getNetworkType(Context context) {
		// Returns WIFI, or 3G or 2G for mobile according to isConnectionFast. With no network the
		// info is null and getType throws, which is caught, so no network and any other network
		// type both return null.
		try {
			NetworkInfo info = getNetworkInfo(context);
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int networkType = info.getType();
				int subType = info.getSubtype();
				if (isConnectionFast(networkType, subType)) {
					return "3G";
				} else {
					return "2G";
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
