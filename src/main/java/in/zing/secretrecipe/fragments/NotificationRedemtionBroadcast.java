package in.zing.secretrecipe.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Only logs the delivery and its "msg" extra; it changes no state.
 */
public class NotificationRedemtionBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i("redemtion", "I am in RedemtionBroadCastReceiver");
		Log.i("redemtion", intent.getStringExtra("msg"));

	}

}
