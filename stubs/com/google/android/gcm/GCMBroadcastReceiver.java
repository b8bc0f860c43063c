/*
 * Stand-in for com.google.android.gcm.GCMBroadcastReceiver, the receiver the manifest names for
 * the push service's intents (com.google.android.c2dm.intent.RECEIVE and REGISTRATION). It hands
 * each intent on to the app's GCMIntentService (<package>.GCMIntentService), as the real one does.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(service);
	}
}
