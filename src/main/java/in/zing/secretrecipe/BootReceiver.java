/*
 * When a broadcast arrives and ApplicationService is not running, schedules it on a repeating
 * alarm so that every firing starts one pass.
 */
package in.zing.secretrecipe;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!isMyServiceRunning(context)) {
			Intent serviceLauncher = new Intent(context,ApplicationService.class);
			// Request code 0 and an equal intent yield the same pending intent each time, so
			// rescheduling replaces the earlier alarm instead of adding a second one.
			PendingIntent pintent = PendingIntent.getService(context, 0,serviceLauncher,PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm = (AlarmManager)context. getSystemService(Context.ALARM_SERVICE);
			// Start every 20 seconds
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 20 * 1000 , pintent);
		}
	}
	
	/**
	 * Scans every running service the system reports and matches ApplicationService by class name.
	 */
	private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ApplicationService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
