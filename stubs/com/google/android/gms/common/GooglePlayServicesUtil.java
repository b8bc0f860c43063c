/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services). The
 * services the app uses (maps, analytics) are the stand-ins built into the app, so they are
 * available whenever there is a context to run them in.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return context != null ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}
}
