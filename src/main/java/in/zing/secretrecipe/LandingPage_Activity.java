/*
 * Hosts the app's single fragment container and swaps screens into it from footer and header taps,
 * launch extras, back presses and a notification download. onCreate must run first: it stores the
 * context, helpers, preferences, fragment manager and loading dialog in static fields that the
 * static methods here read, so other classes can call Changing_Fragment, changingFooterImage,
 * OnBack and the rest without an instance. Every screen change in this class goes through
 * Changing_Fragment, which names back-stack entries by fragment class so a class already on the
 * stack is returned to rather than added again. A failed change sets a static flag that onResume
 * uses to retry with the home screen.
 */
package in.zing.secretrecipe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.zing.secretrecipe.fragments.CakeMenu_Fragment;
import in.zing.secretrecipe.fragments.Home_Fragment;
import in.zing.secretrecipe.fragments.Member_Login_Fragment;
import in.zing.secretrecipe.fragments.More_Fragment;
import in.zing.secretrecipe.fragments.MyProfile_Fragment;
import in.zing.secretrecipe.fragments.NotificationFragmentGcm;
import in.zing.secretrecipe.fragments.NotificationUltronGcm;
import in.zing.secretrecipe.fragments.Profile_Fragment;
import in.zing.secretrecipe.fragments.Promotion_Fragment;
import in.zing.secretrecipe.fragments.ShippingBilling_Fragment;
import in.zing.secretrecipe.fragments.WalletFragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.asynctask.Async_Task_Post;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;
import utils.db_functions.StaticDBFunctions;
import utils.db_functions.StaticDBHelper;

/** Home Page Activity Where All The Fragments are added and removed dynamically*/
@SuppressLint("NewApi")
public class LandingPage_Activity extends FragmentActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
	boolean thread_boolean = false;
	/**
	 * Set to this activity in onCreate, as is ins, so both point at the most recently created
	 * instance.
	 */
	public static LandingPage_Activity landingPage_Activity;

	private static LandingPage_Activity ins;

	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Static copies filled in onCreate; the static methods below dereference them and throw a
	 * NullPointerException if onCreate has not run yet.
	 */
	static Context context;
	static Common_Functions com;
	static Common_Preferences srp;
	static FragmentManager fragmentManager;
	Thread thread;
	String recommendString;
	TextView[] txt_count;

	public static ImageView imgbtmHome, imgbtmMenu, imgbtmPromotion, imgbtmMore,imgbtmWallet;
	public static RelativeLayout ri_notifybg;
	public static TextView txt_NotificationCount;
	/**
	 * Shared loading dialog, shown at the start of every Changing_Fragment call and dismissed
	 * there only when no transaction is committed or the change throws.
	 */
	public static ProgressDialog Loading;
	int item_pos;
	String[] imageName = { "buy_cake", "rating", "find_us",
			"promotion", "reward", "facebook", "calendar_1" };
	/**
	 * One Home_Fragment instance lives for the life of the class and is reused for every trip
	 * home, while the other screens get a new instance per tap.
	 */
	static Home_Fragment home_Fragment = new Home_Fragment();
	public static ImageView imgHeaderNotifi, imgHeaderProfile,imgHeaderBack;

	StaticDBFunctions sdb;
	StaticDBHelper sdbHelper;
	DBAdapter db;
	int db_version;
	/**
	 * Set true when Changing_Fragment throws and false after a committed transaction; onResume
	 * reads it to decide whether to retry loading home.
	 */
	static boolean shouldLoadFragment;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // must added before
														// setContentView
		setContentView(R.layout.landingpage_activity);
		context = this;
		ins = this;
		fragmentManager = getSupportFragmentManager();
		com = new Common_Functions(context);
		sdb = new StaticDBFunctions(context);
		srp = new Common_Preferences(context);
		sdbHelper = new StaticDBHelper(context);
		landingPage_Activity = this;
		db = new DBAdapter(context);

		Loading = new ProgressDialog(context);
		Loading.setMessage(com.getString(R.string.strLoading));
		
		// Shown before any screen is chosen; the Changing_Fragment call below shows it again and
		// leaves any dismissal to the branch it takes.
		Loading.show();

		imgHeaderBack    = (ImageView) findViewById(R.id.img_HeaderBack);
		imgHeaderNotifi  = (ImageView) findViewById(R.id.img_btm_Notification);
		imgHeaderProfile = (ImageView) findViewById(R.id.img_headerbtm_Profile);
		
		imgHeaderBack.setVisibility(View.GONE);
		
		imgbtmHome = (ImageView) findViewById(R.id.img_btm_Home);
		imgbtmMenu = (ImageView) findViewById(R.id.img_btm_Menu);
		imgbtmPromotion = (ImageView) findViewById(R.id.img_btm_Promotion);
		imgbtmWallet = (ImageView) findViewById(R.id.img_btm_Wallet);
		imgbtmMore = (ImageView) findViewById(R.id.img_btm_More);
		ri_notifybg = (RelativeLayout) findViewById(R.id.ri_notifybg);
		itemName = Common_Strings.landingPageMenus(context);

		// The badge appears only for a stored count that is non-null, non-empty and not "0"; for
		// example a stored "3" makes it visible with the text 3.
		if (srp.readNotifyAlertCount() != null
				&& !(srp.readNotifyAlertCount().equals(""))
				&& !(srp.readNotifyAlertCount().equals("0"))) {
			ri_notifybg.setVisibility(RelativeLayout.VISIBLE);
			updateTheTextView(srp.readNotifyAlertCount());
			
		} else {
			ri_notifybg.setVisibility(RelativeLayout.GONE);
		}

		imgbtmHome.setOnClickListener(this);
		imgbtmMenu.setOnClickListener(this);
		imgbtmPromotion.setOnClickListener(this);
		imgbtmWallet.setOnClickListener(this);
		imgbtmMore.setOnClickListener(this);
		imgHeaderProfile.setOnClickListener(this);
		imgHeaderNotifi.setOnClickListener(this);

		// The local event sync runs while the stored flag reads 0, and writeCalendarFound is then
		// called to record it.
		if (srp.readCalendarFound() == 0) {
			com.syncLocalEvents();
			srp.writeCalendarFound();
		}
		com.checkingRunningSrvice();
		com.GCMRegistration();

		Intent intent = getIntent();
		// Extras are checked in this order: MolPayKey, Notification, molpaywallet, my_key, then
		// Profile. A bundle with none of these keys loads the home fragment.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String molpay     = bundle.getString("MolPayKey");
			String my_key     = bundle.getString("my_key");
			String molwallet  = bundle.getString("molpaywallet");
			System.out.println("Fragment name.." + molpay);
			String notification = bundle.getString("Notification");
			System.out.println("Fragment_Notification name.."+ notification);
			if (molpay != null) {
				System.out.println("Inside other");
				
				Changing_Fragment(fragmentManager,new WalletFragment());
				
			} else if (notification != null) {
				System.out.println("Inside Notification other");
				db.open();
				// The notification list opens only when the cursor has rows, else Home does. The
				// cursor and database are closed on both branches.
				Cursor Notification = db.getGcmImage();
				if (Notification.getCount() != 0) {
					Changing_Fragment(fragmentManager,
							new NotificationFragmentGcm());
				} else {
					Toast.makeText(LandingPage_Activity.this,
							"Notification does't exist", Toast.LENGTH_SHORT)
							.show();
					Changing_Fragment(fragmentManager, home_Fragment);
				}
				Notification.close();
				db.close();
			} 
			else if (molwallet != null) {
				// Opens the same screen as the MolPayKey case; it is reached only when neither
				// MolPayKey nor Notification is present.
				Changing_Fragment(fragmentManager,new WalletFragment());
			}
			else if (my_key != null) {
				Changing_Fragment(fragmentManager, home_Fragment);
			}
			else if (bundle.getString("Profile") != null) {
				showFragment();
			}
			else {
				Changing_Fragment(fragmentManager, home_Fragment);
			}
		} else {
			System.out.println("Outside other");
			Changing_Fragment(fragmentManager, home_Fragment);
		}

		
	
	}//OnCreate()
	
	/**
	 * Returns the instance stored by the latest onCreate, or null before any onCreate has run.
	 */
	public static LandingPage_Activity getInstace() {
		return ins;
	}

	/**
	 * Footer and header taps map one to one onto screens; the wallet and profile taps first read
	 * the stored member ID, and an ID of 0 sends the user to Member_Login_Fragment instead.
	 */
	public void onClick(View v) {
		if (v == imgbtmHome) {
			Changing_Fragment(fragmentManager, home_Fragment);
		} else if (v == imgbtmMenu) {
			Changing_Fragment(fragmentManager, new CakeMenu_Fragment());
		} else if (v == imgbtmPromotion) {
			Changing_Fragment(fragmentManager, new Promotion_Fragment());
		} else if (v == imgbtmWallet) {
			if (srp.readMyID() == 0) {
				Changing_Fragment(fragmentManager, new Member_Login_Fragment());
			} else {
				Changing_Fragment(fragmentManager, new WalletFragment());
			}
		} else if (v == imgbtmMore) {
			Changing_Fragment(fragmentManager, new More_Fragment());
		} else if (v == imgHeaderNotifi) {
			// The database is opened only for this check and closed, together with the cursor,
			// before returning; with no rows a toast is shown and the current screen stays.
			db.open();
			Cursor Notification = db.getGcmImage();
			if (Notification.getCount() != 0) {
				Changing_Fragment(fragmentManager,new NotificationFragmentGcm());
			} else {
				Toast.makeText(LandingPage_Activity.this,
						"Notification does't exist", Toast.LENGTH_SHORT).show();
			}
			Notification.close();
			db.close();
		} else if (v == imgHeaderProfile) {
			if (srp.readMyID() == 0) {
				// Unlike the wallet path, this login instance is given the argument next=2.
				Member_Login_Fragment login = new Member_Login_Fragment();
				Bundle b = new Bundle();
				b.putInt("next", 2);
				login.setArguments(b);
				Changing_Fragment(fragmentManager, login);
			} else if (srp.readMyRole() == 1) {
				showFragment();
			} else {
				Changing_Fragment(fragmentManager, new MyProfile_Fragment());
			}
		}
	}// onClick()

	/**
	 * Shows the loading dialog, then either returns to an existing back-stack entry or commits a
	 * new one; a null fragment falls back to the shared home instance.
	 */
	public static void Changing_Fragment(FragmentManager fragmentManager,
			Fragment fragment) {
		Loading.show();
		if (fragment == null) {fragment = home_Fragment ; }
		try {

			// The class name serves as both transaction tag and back-stack name, so this method
			// creates at most one entry per fragment class.
			String fragmentTagName = fragment.getClass().getName();
			System.out.println("Fragment Tag Name : " + fragmentTagName);
			// if fragment not in backstack then add to backstack
			// Replace the fragment on top
			if (!fragmentManager.popBackStackImmediate(fragmentTagName, 0)
					&& fragmentManager.findFragmentByTag(fragmentTagName) == null) {
				
				// Reached only when popBackStackImmediate(tag, 0) found no entry with that name
				// and no fragment carries the tag. When it does find one it pops every entry above
				// it and returns true: with [Home, Menu, More], a Menu tap pops More, leaves Menu
				// on top and lands in the else branch.
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(
			            R.anim.screen_forward_in, 0, R.anim.screen_backward_out, R.anim.screen_backward_out);
				// replace takes out whatever sits in main_fragment, and the back-stack entry lets
				// a back press restore it.
				fragmentTransaction.replace(R.id.main_fragment, fragment,fragmentTagName);
				fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				fragmentTransaction.addToBackStack(fragmentTagName);
				fragmentTransaction.commit();
				shouldLoadFragment=false;
			} else {
				// Nothing was committed, so the dialog is dismissed here; on the commit path above
				// it is still showing when this method returns.
				Loading.dismiss();
			}
		} catch (Exception ex) {
			shouldLoadFragment=true;
			Loading.dismiss();
			ex.printStackTrace();
		}
	}// Changing_Fragment

	/**
	 * Posts to the UI thread so it can be called from any thread; the view is looked up again on
	 * each call and kept in the static txt_NotificationCount.
	 */
	public  void updateTheTextView(final String t) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				txt_NotificationCount = (TextView) findViewById(R.id.txt_notificationcount);
				txt_NotificationCount.setText(t);
			}
		});
	}

	/**
	 * Requests page 1 of notifications with a fixed entid parameter. The request goes out only
	 * when the network is available and GCMChecking passes; otherwise a toast is shown, and in the
	 * GCM case registration is started again.
	 */
	public static void CheckNotificationDataFromUrl() {
		System.out.println("Getting QR code deduct Data");
		ArrayList<NameValuePair> NotificationDataPair = new ArrayList<>();
		NotificationDataPair
				.add(new BasicNameValuePair("entid", "71"));
		NotificationDataPair.add(new BasicNameValuePair("page", "1"));
		System.out.println("FindAdd Qr code NameValuePair : "
				+ NotificationDataPair);
		if (com.isNetworkAvailable()) {

			if (com.GCMChecking()) {
				getNotificationMessageData(Common_Strings.NotificationData(),
						NotificationDataPair);
			} else {
				com.GCMRegistration();
				Toast.makeText(
						context,
						com.getString(R.string.strErrorMessage),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context,
					com.getString(R.string.strAlertMessage_NetProb),
					Toast.LENGTH_LONG).show();
		}
	}// checkNotificationDataFromUrl()

	static void getNotificationMessageData(String url,
			ArrayList<NameValuePair> dataPair) {
		Async_Task_Post taskPost = new Async_Task_Post(context,
				com.getString(R.string.strHitType_Manual), false, dataPair);
		taskPost.execute(new String[] { url });
		taskPost.setPostDataDownloadListener(new Async_Task_Post.PostDataDownloadListener() {
			@Override
			public void dataDownloadedSuccessfully(String Response) {
				System.out.println("NotificationMessage: " + Response);
				try {
					// Expects an object with a boolean "result" and a "data" array of objects
					// holding "id" and "h"; a parse error or missing key is only printed and no
					// screen change happens.
					JSONObject object = new JSONObject(Response);
					if (object.getBoolean("result")) {
						JSONArray jsonArray = object.getJSONArray("data");
						/********* Take Data ***********/
						ArrayList<String> H_List = new ArrayList<String>();
						ArrayList<String> Pid_List = new ArrayList<String>();
						// Both lists grow in step, so index i of PidArrayList and TitleArrayList
						// describes the same item; an empty data array still opens the screen with
						// two empty lists.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Pid_List.add(jsonObject.getString("id"));
							H_List.add(jsonObject.getString("h"));
						}
						NotificationUltronGcm notificationUltronGcm = new NotificationUltronGcm();
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("PidArrayList", Pid_List);
						bundle.putStringArrayList("TitleArrayList", H_List);
						notificationUltronGcm.setArguments(bundle);
						Changing_Fragment(fragmentManager,
								notificationUltronGcm);
					} else {
						showTypeErrorDialog("No Data Found");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Resets all five footer icons to their plain images, then highlights one: 1 home, 2 menu, 3
	 * promotion, 4 wallet, 5 more. Any other value, such as 0, leaves every icon plain.
	 */
	public static void changingFooterImage(int selectedPostion) {

		imgbtmHome.setImageResource(R.drawable.img_btm_home);
		imgbtmMenu.setImageResource(R.drawable.img_btm_menu);
		imgbtmPromotion.setImageResource(R.drawable.img_btm_promotion);
		imgbtmWallet.setImageResource(R.drawable.wallet);
		imgbtmMore.setImageResource(R.drawable.img_btm_more);

		switch (selectedPostion) {
		case 1:
			imgbtmHome.setImageResource(R.drawable.img_btn_home_slt);
			break;
		case 2:
			imgbtmMenu.setImageResource(R.drawable.img_btn_cake_slt);
			break;
		case 3:
			imgbtmPromotion.setImageResource(R.drawable.img_btn_promotion_slt);
			break;
		case 4:
			imgbtmWallet.setImageResource(R.drawable.wallet_click);
			break;
		case 5:
			imgbtmMore.setImageResource(R.drawable.img_btn_more_slt);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Retries home only when an earlier Changing_Fragment call threw and set the flag.
			if (shouldLoadFragment)
				Changing_Fragment(fragmentManager, home_Fragment);
		} catch (Exception ex) {
			ex.printStackTrace();
			shouldLoadFragment=true;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Hides the soft keyboard of the focused view before any navigation.
		if (this.getCurrentFocus() != null) {
			com.HidingSoftKeyBoard(this.getCurrentFocus());
		}
		try {
			// If the container holds no fragment, the next line throws a NullPointerException,
			// which the catch turns into the default back behaviour.
			Fragment topFragment = fragmentManager
					.findFragmentById(R.id.main_fragment);
			System.out.println("Current FragmentName : "
					+ topFragment.getClass().getName());
			String currentFragmentTagName = topFragment.getClass().getName();
			// Home asks before leaving also when screens lie under it (a start on another screen).
			if (currentFragmentTagName.equals(home_Fragment.getClass().getName())
					&& getSupportFragmentManager().getBackStackEntryCount() > 1) {
				com.showExitAlert();
				return;
			}
			// With a single entry, a non-home screen is replaced by home and home itself asks
			// before exit. For example, launching into Wallet gives [Wallet]; back adds Home, and
			// a second back on Home with two entries shows the exit alert from the check above.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				if (!currentFragmentTagName.equalsIgnoreCase(home_Fragment
						.getClass().getName())) {
					Changing_Fragment(fragmentManager, home_Fragment);
				} else {
					com.showExitAlert();
				}
			} else {
				// More than one entry and not on home, so the normal pop reveals the previous
				// screen.
				super.onBackPressed();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			super.onBackPressed();
		}
	}// onBackPressed()
	
	
	/**
	 * Builds the dialog on the static context, so it attaches to the most recently created
	 * activity instance.
	 */
	public static void showTypeErrorDialog(String Message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(com.getAlertTitle());
		alertDialog
				.setMessage(Message)
				.setPositiveButton(
						com.getString(R.string.strAlert_OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		alertDialog.create().show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Sends one screen-view hit through the app tracker held by ApplicationClass each time the
		// activity starts.
		Tracker mTracker = ((ApplicationClass) getApplication())
				.getTracker(ApplicationClass.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Track Landing Page");
		mTracker.send(new HitBuilders.AppViewBuilder().build());

	}

	/**
	 * Navigates only when isHome is true; false does nothing.
	 */
	public static void OnBack(boolean isHome) {
		if (isHome)
			Changing_Fragment(fragmentManager, home_Fragment);

	}

	/**
	 * Reaches the input method service through the static context; the given view supplies the
	 * window token.
	 */
	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("On Activity Result Activity");
		System.out.println("Request Code.." + requestCode);
		// Every result is forwarded to ShippingBilling_Fragment whatever the request code, while
		// that screen is shown.
		if (ShippingBilling_Fragment.thisfragment != null && ShippingBilling_Fragment.thisfragment.isAdded())
		ShippingBilling_Fragment.thisfragment.on_ActivityResult_Photo(requestCode, resultCode, data);		
	}

	//image
	ArrayList<String> promoLandImages = new ArrayList<String>();
	ArrayList<String> promoPortImages = new ArrayList<String>();
	ArrayList<String> portPosition = new ArrayList<String>();
	ArrayList<String> promoType = new ArrayList<String>();
	ArrayList<String> promoCakeID = new ArrayList<String>();
	ArrayList<String> promoID = new ArrayList<String>();
	ArrayList<String> promoText = new ArrayList<String>();
	ArrayList<String> promoLand = new ArrayList<String>();

	// Location lists
	ArrayList<String> ls_locName = new ArrayList<String>();
	ArrayList<String> ls_locServiceTime = new ArrayList<String>();
	ArrayList<String> ls_locAddress = new ArrayList<String>();	
	ArrayList<String> ls_locCity = new ArrayList<String>();	
	ArrayList<String> ls_locState = new ArrayList<String>();	
	ArrayList<String> ls_locCountry = new ArrayList<String>();	
	ArrayList<String> ls_locPostal = new ArrayList<String>();	
	ArrayList<String> ls_locPhone = new ArrayList<String>();
	ArrayList<String> ls_locImage = new ArrayList<String>();
	
	ArrayList<String> promoPort = new ArrayList<String>();

	String[] itemName;

	/**
	 * Shared route to Profile_Fragment, used for the Profile launch extra and for role-1 members
	 * tapping the header profile icon.
	 */
	public void showFragment() {
		System.out.println("show fragment..");
		Changing_Fragment(fragmentManager, new Profile_Fragment());
	}
}
