/*
 * Receives GCM push callbacks and turns them into app broadcasts, database writes, dialogs and
 * system notifications. onRegistered and onMessage send broadcasts through sendBroadcast;
 * onMessage forwards the payload under "DISPLAY_GCM_MESSAGE" and then fires the "DISPLAY_MESSAGE"
 * action with no text. The generateNotification methods split a message on "___", "#" or "@".
 * Depending on the separator they update redeem status, add history rows through DBAdapter, or ask
 * for confirmation in a system alert whose buttons call getData with a url taken from the message.
 * The notification builders post to NotificationManager under the fixed ids 122, 125 and 126, so a
 * newer notification with the same id replaces the older one. fragmentManager is static and
 * shared, and must be set through setFragmentManager before the wallet dialog's button is pressed.
 */
package in.zing.secretrecipe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import in.zing.secretrecipe.fragments.WalletFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import utils.asynctask.Async_Task;
import utils.common_functions.Common_Preferences;
import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;

/**
 * Class to receive and process push messages.
 *
 */
public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Static and shared by all instances. It is set by setFragmentManager and read when the wallet
	 * dialog's button is pressed.
	 */
	public static FragmentManager fragmentManager;
	/**
	 * The last wallet dialog shown. Each showWalletNotificationDialog call replaces the previous
	 * reference; each dialog's OK button dismisses that dialog itself.
	 */
	static Dialog notificationDialog;
	String ImageUrl;
	String UserMessage;

	public static GCMIntentService gcmIntentService;	
	/**
	 * Constructor.
	 */
	public GCMIntentService() {
		// Passes Common_Strings.SENDER_ID to the GCM base class, which uses it as the sender this
		// service works with.
		super(Common_Strings.SENDER_ID);
	}


	/**
	 * Extra key under which displayMessage stores its text.
	 */
	static final String EXTRA_MESSAGE = "message";

	/**
	 * Action of the broadcasts sent by displayMessage; a receiver must filter on "DISPLAY_MESSAGE"
	 * to get them.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "DISPLAY_MESSAGE";

	private static final String TAG = "GCMIntentService";

	/**
	 * Each parsing branch below declares its own local db, which shadows this field inside that
	 * branch.
	 */
	DBAdapter db;
	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Only the log line carries the registration id; the broadcast that follows carries a
		// fixed text instead.
		Log.i(TAG, "Device registered: regId = " + registrationId);
		displayMessage(context, "Your device registred with GCM");

	}

	/**
	 * Wraps the text in a DISPLAY_MESSAGE_ACTION intent and broadcasts it. A null message is
	 * allowed and yields an extra holding null, which is what onMessage sends.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Logs only; nothing is broadcast or cleared when the device unregisters.
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// Extract the payload from the message
		Intent dispIntent = new Intent("DISPLAY_GCM_MESSAGE");
		// If the incoming intent has no extras, getExtras returns null and this line throws before
		// anything is broadcast.
		String message = intent.getExtras().getString("message");
		dispIntent.putExtra("message", message);
		// The payload goes out under "DISPLAY_GCM_MESSAGE", an action separate from
		// DISPLAY_MESSAGE_ACTION, so listeners for the two actions receive different broadcasts.
		context.sendBroadcast(dispIntent);
		// Fires DISPLAY_MESSAGE_ACTION with a null text, so its listeners are told a message
		// arrived without being given the payload.
		displayMessage(context, null);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		// Logs only; the count of deleted messages is not kept.
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The retry decision is left to GCMBaseIntentService by returning its result unchanged.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Routes a push message by the first separator that matches. The "___" branch and the fallback
	 * open WebView_Activity1 with a "head", "url" and "shouldGotoMemberPage" bundle. "#" only
	 * stores history, and "@" only shows the confirm dialog.
	 */
	private void generateNotification(Context context, String message) {
		Log.d("GCM TAG", message);

		try {
			// Built before the branch test, but only the "___" branch and the fallback start it.
			Intent notificationIntent = new Intent(context , WebView_Activity1.class);

			Bundle b= new Bundle();

			// The "___" test runs before "#" and "@", so a message containing several separators
			// is handled by the first match. Format is "<id>___<url>": redeem_Message[0] goes to
			// updateRedeemStatus and redeem_Message[1] becomes the url. For "7___" split drops the
			// trailing empty string and redeem_Message[1] throws, but only after the status and
			// preference are already written; the catch below swallows it.
			if(message.contains("___")){

				b.putString("head", "Thank you");

				String redeem_Message[] = message.split("___");

				DBAdapter db = new DBAdapter(context);
				// The adapter is opened right before the write and closed right after, inside the
				// same branch.
				db.open();

				db.updateRedeemStatus(redeem_Message[0]);


				db.close();
				Common_Preferences CP = new Common_Preferences(context);
				// Clears the redeem-in-progress preference once the redeem status row is updated,
				// so later code sees no redeem pending.
				CP.writeRedeemUnderProcess(false);
				System.out.println(CP.isRedeemUnderProcess());


				b.putString("url", redeem_Message[1]);
				b.putBoolean("shouldGotoMemberPage", true);

				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
				// context rather than from an activity.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtras(b);
				context.startActivity(notificationIntent);
			}
			else if(message.contains("#")){
				// Format is "<a>#<b>". For example, "x#y" stores "x" and "y" with the current
				// date. A message ending in "#" leaves no topUp_Message[1], and the resulting
				// exception is caught below.
				String topUp_Message[] = message.split("#");


				DBAdapter db = new DBAdapter(context);
				db.open();

				// The current time in milliseconds is turned into a date by
				// Common_Functions.getDateFromMilliSeconds and stored together with both parts of
				// the message.
				db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),topUp_Message[0],topUp_Message[1]);
				db.close();

			}
			else if(message.contains("@")){
				// Format is "<amount>@<x>@<confirm>@<deny>", so at least four parts are needed.
				// redeem_manual_Message[1] is not read. For example, "10@x@c@d" shows amount "10",
				// confirms to "c" and denies to "d".
				String redeem_manual_Message[] = message.split("@");


				
				ShowRedeemConfirmDialog(context, "Do you want to redeem item from SecretRecipe worth RM " + redeem_manual_Message[0] , redeem_manual_Message[2], redeem_manual_Message[3]);


			}

			else{
				b.putString("head", "Receipt");

				DBAdapter db = new DBAdapter(context);
				db.open();

				db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),message,"");

				db.close();

				b.putString("url", message);
				b.putBoolean("shouldGotoMemberPage", true);

				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.putExtras(b);
				context.startActivity(notificationIntent);

			}




		} catch (Exception e) {
			// Every failure in the branches, including an index out of range from a short split,
			// ends here; writes made before the failure stay in place.
			e.printStackTrace();
		}


	}

	/**
	 * Uses the same separator order and database writes as generateNotification, but starts no
	 * activity; the fallback only stores the message as history.
	 */
	private void generateNotificationWallet(Context context, String message) {
		Log.d("GCM TAG", message);
		String LinkUrl = "";

		try {
			if(message.contains("___")){

			
				String redeem_Message[] = message.split("___");

				DBAdapter db = new DBAdapter(context);
				db.open();

				db.updateRedeemStatus(redeem_Message[0]);


				db.close();
				Common_Preferences CP = new Common_Preferences(context);
				CP.writeRedeemUnderProcess(false);
				System.out.println(CP.isRedeemUnderProcess());


				// The url part is held only in the local LinkUrl and goes no further than this
				// method.
				LinkUrl = redeem_Message[1];

			}
			else if(message.contains("#")){
				String topUp_Message[] = message.split("#");


				DBAdapter db = new DBAdapter(context);
				db.open();

				db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),topUp_Message[0],topUp_Message[1]);
				db.close();

			}
			else if(message.contains("@")){
				String redeem_manual_Message[] = message.split("@");



				// As in generateNotification, at least four "@" parts are needed, or the index out
				// of range is caught below.
				ShowRedeemConfirmDialog(context, "Do you want to redeem item from SecretRecipe worth RM " + redeem_manual_Message[0] , redeem_manual_Message[2], redeem_manual_Message[3]);


			}

			else{
				DBAdapter db = new DBAdapter(context);
				db.open();

				db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),message,"");

				db.close();

			}




		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	
	
	/**
	 * Follows the same branches and writes as generateNotificationWallet, step for step.
	 */
	private void generateNotificationRedemtion(Context context, String message) {
		Log.d("GCM TAG", message);
		String LinkUrl = "";

		try {
			if(message.contains("___")){



				String redeem_Message[] = message.split("___");

				DBAdapter db = new DBAdapter(context);
				db.open();

				db.updateRedeemStatus(redeem_Message[0]);


				db.close();
				Common_Preferences CP = new Common_Preferences(context);
				CP.writeRedeemUnderProcess(false);
				System.out.println(CP.isRedeemUnderProcess());


				LinkUrl = redeem_Message[1];


			
			}
			else if(message.contains("#")){
				String topUp_Message[] = message.split("#");


				DBAdapter db = new DBAdapter(context);
				db.open();

				db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),topUp_Message[0],topUp_Message[1]);
				db.close();

			}
			else if(message.contains("@")){
				String redeem_manual_Message[] = message.split("@");

				ShowRedeemConfirmDialog(context, "Do you want to redeem item from SecretRecipe worth RM " + redeem_manual_Message[0] , redeem_manual_Message[2], redeem_manual_Message[3]);


			}

			else{
				DBAdapter db = new DBAdapter(context);
				db.open();

				db.insert_history(Common_Functions.getDateFromMilliSeconds(System.currentTimeMillis()),message,"");

				db.close();
			}




		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	 

	

	/**
	 * The dialog is built on the service itself (GCMIntentService.this), not on the passed
	 * context. It is posted to the main Looper so that callers on the service's worker thread can
	 * still create and show it.
	 */
	public void ShowRedeemConfirmDialog(Context context, final String Message, final String confirmUrl, final String denyUrl){

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable(){
			public void run(){

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(GCMIntentService.this);
				
				
				alertDialog.setTitle("SecretReceipe Alert!");

			

				alertDialog.setMessage(Message)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					

						// YES sends a request to confirmUrl; the AlertDialog button closes the
						// dialog on its own after this handler returns.
						getData(confirmUrl,GCMIntentService.this);		
						
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						

						// NO sends a request to denyUrl in the same way, so both answers reach the
						// server.
						getData(denyUrl,GCMIntentService.this);
						
					}
				});

				AlertDialog alert = alertDialog.create();
				// Shown from a service, so it needs a system-level window type
				alert.getWindow().setType( WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alert.show();


			}
		});




	}





	/**
	 * Posts a big-text notification. An empty url leaves the content intent null, so tapping opens
	 * nothing; a non-empty url opens it through an ACTION_VIEW intent. A null url throws at the
	 * length check.
	 */
	public void notifyUser(String message, String url)
	{
		NotificationCompat.BigTextStyle s=new NotificationCompat.BigTextStyle();
		s.setBigContentTitle("Notification");
		s.bigText(message);
		PendingIntent p=null;


		Intent i = null;
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(GCMIntentService.this);


		if(url.length() != 0)
		{
			i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			stackBuilder.addNextIntent(i);
			// Request code 0 with FLAG_UPDATE_CURRENT lets a later call reuse and update a
			// matching PendingIntent instead of adding another.
			p = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else
		{
			p = null;
		}

		Notification n =new NotificationCompat.Builder(getBaseContext())
		.setSmallIcon(R.drawable.img_push_icon)
		.setAutoCancel(true)
		.setContentIntent(p)
		.setContentTitle("Notification")
		.setContentText(message)
		.setTicker("New Notification Alert!")
		.setStyle(s)
		.build();
		// The defaults are OR-ed in after build, so vibration, sound and lights are added to
		// whatever the builder already set.
		n.defaults|=Notification.DEFAULT_VIBRATE;
		n.defaults|=Notification.DEFAULT_SOUND;
		n.defaults|=Notification.DEFAULT_LIGHTS;
		// FLAG_ONLY_ALERT_ONCE keeps the sound and vibration from repeating when a notification
		// with the same id is posted again while it is still shown.
		n.flags|=Notification.FLAG_ONLY_ALERT_ONCE;

		NotificationManager manager=(NotificationManager)getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 122 means each call replaces the previous notification from this method.
		manager.notify(122, n);

		System.out.println("Push : Non SR- Notification Created!!!");
	}




	/**
	 * Shows the text in the notification_custom_activity layout instead of the standard one. It
	 * posts under id 125, the same id CustomNotificationPush uses, so either one replaces the
	 * other.
	 */
	public void CustomNotification(String TextMsg, String url)
	{
		
		PendingIntent p=null;
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(GCMIntentService.this);

		Intent i = null;
		if(url.length() != 0)
		{
			i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			stackBuilder.addNextIntent(i);
			p = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		RemoteViews NotificationView = new RemoteViews(getPackageName(), R.layout.notification_custom_activity);
		NotificationView.setTextViewText(R.id.txtCustomNotify_Text, TextMsg);
	
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.transparent_push)
			    .setAutoCancel(true)
				.setContentIntent(p)
				.setTicker("New Notification Alert!")
				.setContent(NotificationView);
			    
			
		Notification n = mBuilder.build();
		
		n.defaults|=Notification.DEFAULT_VIBRATE;
		n.defaults|=Notification.DEFAULT_SOUND;
		n.defaults|=Notification.DEFAULT_LIGHTS;
		n.flags|=Notification.FLAG_ONLY_ALERT_ONCE;

		NotificationManager manager=(NotificationManager)getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(125, n);
		
	
		
	}
	
	
	/**
	 * Has the same body as CustomNotification, including id 125.
	 */
	public void CustomNotificationPush( String TextMsg, String url)
	{
		
		PendingIntent p=null;
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(GCMIntentService.this);

		Intent i = null;
		if(url.length() != 0)
		{
			i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			stackBuilder.addNextIntent(i);
			p = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		RemoteViews NotificationView = new RemoteViews(getPackageName(), R.layout.notification_custom_activity);
		NotificationView.setTextViewText(R.id.txtCustomNotify_Text, TextMsg);
	
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.transparent_push)
			    .setAutoCancel(true)
				.setContentIntent(p)
				.setTicker("New Notification Alert!")
				.setContent(NotificationView);
			    
			
		Notification n = mBuilder.build();
		
		n.defaults|=Notification.DEFAULT_VIBRATE;
		n.defaults|=Notification.DEFAULT_SOUND;
		n.defaults|=Notification.DEFAULT_LIGHTS;
		n.flags|=Notification.FLAG_ONLY_ALERT_ONCE;

		NotificationManager manager=(NotificationManager)getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(125, n);
		
	
		
	}
	
	
	
	
	/**
	 * Downloads ImageUrl for the custom image layout. It starts from the img_push_icon bitmap so
	 * that a malformed url or an IO error still leaves an image. If the bytes are not a decodable
	 * image, decodeStream returns null and that null replaces the fallback.
	 */
	public void CustomNotification_Image( String TextMsg, String ImageUrl, String url)
	{

		Bitmap bmp = null;
		bmp = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.img_push_icon);
		
		try 
		{

			// The download runs synchronously on the calling thread, so the notification is posted
			// only after the image has been fetched or has failed.
			bmp = BitmapFactory.decodeStream((InputStream)new URL(ImageUrl).getContent());


		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		
		PendingIntent p=null;
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(GCMIntentService.this);

		Intent i = null;
		if(url.length() != 0)
		{
			i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			stackBuilder.addNextIntent(i);
			p = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		
		RemoteViews NotificationView = new RemoteViews(getPackageName(), R.layout.notification_image_custom_layout);
		NotificationView.setTextViewText(R.id.txtCustomNotify_Text, TextMsg);
		NotificationView.setImageViewBitmap(R.id.imgCustomNotify , bmp);
	
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.img_push_icon)
			    .setAutoCancel(true)
				.setContentIntent(p)
				.setTicker("New Notification Alert!")
				.setContent(NotificationView);
			    
			
		Notification n = mBuilder.build();
		
		n.defaults|=Notification.DEFAULT_VIBRATE;
		n.defaults|=Notification.DEFAULT_SOUND;
		n.defaults|=Notification.DEFAULT_LIGHTS;
		n.flags|=Notification.FLAG_ONLY_ALERT_ONCE;

		NotificationManager manager=(NotificationManager)getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 126 is shared with CustomNotification_ImagePush, so the two replace each other.
		manager.notify(126, n);
		
	}
	
	

	/**
	 * Matches CustomNotification_Image step for step. The resources, layout and notification
	 * builder come from the service itself rather than from context.
	 */
	public void CustomNotification_ImagePush(Context context, String TextMsg, String ImageUrl, String url)
	{

		Bitmap bmp = null;
		bmp = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.img_push_icon);
		
		try 
		{

			bmp = BitmapFactory.decodeStream((InputStream)new URL(ImageUrl).getContent());


		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		
		PendingIntent p=null;
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(GCMIntentService.this);

		Intent i = null;
		if(url.length() != 0)
		{
			i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			stackBuilder.addNextIntent(i);
			p = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		
		RemoteViews NotificationView = new RemoteViews(getPackageName(), R.layout.notification_image_custom_layout);
		NotificationView.setTextViewText(R.id.txtCustomNotify_Text, TextMsg);
		NotificationView.setImageViewBitmap(R.id.imgCustomNotify , bmp);
	
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.img_push_icon)
			    .setAutoCancel(true)
				.setContentIntent(p)
				.setTicker("New Notification Alert!")
				.setContent(NotificationView);
			    
			
		Notification n = mBuilder.build();
		
		n.defaults|=Notification.DEFAULT_VIBRATE;
		n.defaults|=Notification.DEFAULT_SOUND;
		n.defaults|=Notification.DEFAULT_LIGHTS;
		n.flags|=Notification.FLAG_ONLY_ALERT_ONCE;

		NotificationManager manager=(NotificationManager)getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(126, n);
		
	}
	
	

	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the service.
	 * Its handleMessage is empty, so messages sent to it are received and dropped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};



	/**
	 * Builds a full-screen, untitled dialog from R.layout.notification_dialog that always reads
	 * "Success". Its button switches LandingPage_Activity to a new WalletFragment.
	 */
	public void showWalletNotificationDialog(Context context){
		notificationDialog = new Dialog(context);
		// The click listener uses this local copy rather than the static field, which a later call
		// may already have replaced.
		final Dialog shownDialog = notificationDialog;
		
		notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		notificationDialog.setContentView(R.layout.notification_dialog);
		notificationDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
		// With cancel disabled, the back key cannot close the dialog; only the OK button does.
		notificationDialog.setCancelable(false);
		
		TextView text = (TextView) notificationDialog.findViewById(R.id.text_notify);
		Button button = (Button) notificationDialog.findViewById(R.id.button_ok);
		
		text.setText("Success");
		System.out.println("show dialog");
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shownDialog.dismiss();
				// fragmentManager must already be set through setFragmentManager, or this switch gets
				// null.
				LandingPage_Activity.Changing_Fragment(fragmentManager, new WalletFragment());
				
			}
		});
		notificationDialog.show();
	}




	/**
	 * Stores the manager in the static field read by the wallet dialog. The context argument is
	 * ignored, and each call overwrites the previous manager.
	 */
	public static void setFragmentManager(Context context, FragmentManager fragmentManager) {
		GCMIntentService.fragmentManager = fragmentManager;
	}


	/**
	 * Reads the text on the caller's thread, so missing extras throw there. A new thread then
	 * copies the text into a Message bundle and hands it to handler, whose thread receives it.
	 */
	private void handleMessage(final Intent intent) {
		final String message = intent.getExtras().getString("message");
		new Thread() {
			public void run() {

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				msg.setData(bundle);

				handler.sendMessage(msg);

			}

		}.start();

	}
	
	
	
	/**
	 * Sends URL through Async_Task, with the string R.string.strHitType_Manual as its hit type.
	 * The listener parses the reply as JSON and shows "Thankyou!" only when "result" is true. For
	 * example, {"result":true} shows the toast, while {"result":false}, a missing key or invalid
	 * JSON shows nothing.
	 */
	void getData(String URL, final Context context)
	{
	

			Common_Functions CF = new Common_Functions(context);
			Async_Task at = new Async_Task(context, CF.getString(R.string.strHitType_Manual), false);
			at.execute(URL);

			at.setDataDownloadListener(new Async_Task.DataDownloadListener() {

				@Override
				public void dataDownloadedSuccessfully(String data) {

					System.out.println("Response : " + data);

					JSONObject mainObj;
					try {
						mainObj = new JSONObject(data);
						boolean result = mainObj.getBoolean("result");

						if(result){
							Toast.makeText(context, "Thankyou!", Toast.LENGTH_SHORT).show();

						}

					} catch (Exception e) {
						// A missing "result" key or a reply that is not JSON lands here; the stack
						// trace is printed and the user gets no message.
						e.printStackTrace();
					}

				}
			});
	

	}

}
