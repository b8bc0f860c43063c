/*
 * Checks stored events once per start and posts reminder notifications. onStart runs the beat
 * runnable directly and then stops the service, so each start makes a single pass. The pass opens
 * the shared db adapter and walks the event cursor. For each row with remind status 0 that
 * Common_Functions reports as due today and within notification hours, it modifies the row through
 * modifyEventRow and then calls notifyUser. After the cursor is closed, a stored expiry date may
 * lead to notifyExpiryInfo, which does its own open and close of the same adapter before posting.
 */
package in.zing.secretrecipe;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import in.zing.secretrecipe.fragments.Profile_Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import utils.common_functions.Common_Strings;
import utils.db_functions.DBAdapter;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class ApplicationService extends Service {

	// Shared by beat and notifyExpiryInfo, each of which opens it before its queries and closes it
	// afterward.
	DBAdapter db = new DBAdapter(this);
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding is refused with null.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The pass runs on the thread that delivered onStart, so it finishes before stopSelf ends
		// the service.
		beat.run();
		stopSelf();
	}

	public Runnable beat = new Runnable() {

		@Override
		public void run() {
			try {
				Common_Functions cf = new Common_Functions(getBaseContext());
				String today = cf.getCurrentDate();
				db.open();
				Cursor events = db.getEvents();
				// An empty cursor skips the loop and only logs, but the expiry check below still
				// runs.
				if (events.moveToFirst()) {
					do {
						// Columns are read by position: id, title, date, the day count passed to
						// isNeedToNotify, and the remind status.
						String id = events.getString(0);
						String title = events.getString(1);
						String tdate = events.getString(2);
						int nextDay = events.getInt(3);
						int statusremind = events.getInt(4);
						// Only status 0 qualifies, so a row with a non-zero status is skipped even
						// when its date is due.
						if ((cf.isNeedToNotify(nextDay, tdate, today))
								&& (statusremind == 0)) {
							if (cf.isTimeToNotify()) {
								// The row is modified before the notification is posted, and the
								// returned value is only logged.
								System.out.println("MODIFICATION :" +db.modifyEventRow(id));
								notifyUser(tdate, title + " ");
							}
						}

					} while (events.moveToNext());
				} else {
					System.out.println("No Events");
				}
				events.close();

				// An empty stored expiry date skips the expiry check entirely.
				if(db.getExpiryDate().length()!=0){
				if(cf.isNeedToExpireNotify(today)){
					notifyExpiryInfo();
					}
				}
				db.close();
			} catch (Exception e) {
				// Any exception ends the pass at that point and is only logged, and onStart still
				// stops the service afterward.
				e.printStackTrace();
			}

		}
	};

	// Reads the hour with the 24-hour "HH" pattern and accepts 9 through 21 inclusive, so 21:59
	// gives "21" and true, while 22:00 gives false.
	public boolean isTimeToNotify() {

		String currentTime = new SimpleDateFormat("HH").format(new Date());

		if (Integer.valueOf(currentTime) >= 9
				&& Integer.valueOf(currentTime) <= 21)
			return true;

		else
			return false;

	}

	// Accepts a seconds field above 25, so 26 through 59 pass and 00 through 25 do not.
	public boolean isSecondsToNotify() {
		// Seconds of the current system time
		String currentTime = new SimpleDateFormat("ss").format(new Date());
		System.out.println("Time : " + currentTime);
		if (Integer.valueOf(currentTime) > 25)
			return true;

		else
			return false;

	}

	public void notifyUser(String date, String title) {

		// beat appends a space to the title, so title "Birthday" and date d give "Birthday   d"
		// with three spaces.
		String mTitle = title + "  " + date;
		// With that trailing space, the same title gives "Give Birthday Gift".
		String mContent = "Give " + title + "Gift";
		NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		bigText.setBigContentTitle(mTitle);
		bigText.bigText(mContent);
		// Tapping the notification opens EventNotification_Activity with the date and title as
		// extras.
		Intent ii = new Intent(Intent.ACTION_MAIN);
		ii.setClass(getApplicationContext(), EventNotification_Activity.class);
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ii.putExtra("date", date);
		ii.putExtra("title", title);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(ii);
		// The request code comes from the event's date, which no other event has, so each
		// event's pending intent carries that event's extras.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(date.hashCode(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		/*** ----- Setting logo ---- **/
		Bitmap largeIcon = BitmapFactory.decodeResource(getBaseContext()
				.getResources(), R.drawable.ic_launcher);
		Notification mNotification = new NotificationCompat.Builder(
				getBaseContext()).setSmallIcon(R.drawable.img_push_sr_icon) // MandatoryField
				.setLargeIcon(largeIcon).setAutoCancel(true)
				.setContentIntent(resultPendingIntent).setContentTitle(mTitle)
				.setContentText(mContent).setTicker("SecretRecipe Event Alert!")
				.setStyle(bigText).build();

		// Vibration, sound and lights use the system defaults, and FLAG_ONLY_ALERT_ONCE keeps a
		// re-post under the same tag and id from alerting again.
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_LIGHTS;
		mNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		NotificationManager notificationManager = (NotificationManager) getBaseContext()
				.getSystemService(getBaseContext().NOTIFICATION_SERVICE);
		// Id 1 tagged with the event's date, so each event keeps a notification of its own.
		notificationManager.notify(date, 1, mNotification);
	}

	public void notifyExpiryInfo() {
		// The stored expiry notice status is updated before the notification is built.
		db.open();
		db.updateExpiryNotiStatus();
		db.close();
		String NotiText =Common_Strings.ExpiryNotificationText(getBaseContext());
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle("Expiry Alert!");
		bigTextStyle.bigText(NotiText);
		PendingIntent pIntent;
		Intent ii = new Intent(getBaseContext(), LandingPage_Activity.class);
		// LandingPage_Activity receives the "Profile" extra when the notice is tapped.
		ii.putExtra("Profile", "Profile");
		ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(ii);
		// A fixed request code of 0 with FLAG_UPDATE_CURRENT means every expiry post reuses one
		// pending intent and refreshes its extras.
		pIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		/*** ----- Setting logo ---- **/
		Bitmap largeIcon = BitmapFactory.decodeResource(getBaseContext()
				.getResources(), R.drawable.ic_launcher);
		Notification niDone = new NotificationCompat.Builder(getBaseContext())
				.setSmallIcon(R.drawable.img_push_sr_icon).setLargeIcon(largeIcon)
				.setAutoCancel(true).setContentIntent(pIntent)
				.setContentTitle("Expiry Alert!").setContentText(NotiText)
				.setTicker("Expiry Alert!").setStyle(bigTextStyle).build();
		niDone.defaults |= Notification.DEFAULT_VIBRATE;
		niDone.defaults |= Notification.DEFAULT_SOUND;
		niDone.defaults |= Notification.DEFAULT_LIGHTS;
		niDone.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		NotificationManager mNotifyMgr = (NotificationManager) getBaseContext()
				.getSystemService(NOTIFICATION_SERVICE);
		// The fixed id 11 without a tag makes a new expiry notice replace the previous one instead
		// of stacking.
		mNotifyMgr.notify(11, niDone);

	}
}
