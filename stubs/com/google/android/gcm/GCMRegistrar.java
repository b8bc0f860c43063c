/*
 * Stand-in for the GCM client helper com.google.android.gcm.GCMRegistrar (the push service is not
 * available here). Only the calls the app makes: checkDevice, checkManifest, getRegistrationId and
 * register. register() completes the registration the way the push service would: it issues a
 * registration id, keeps it (so getRegistrationId returns it at once), and delivers the service's
 * REGISTRATION intent with the id to the app's receiver, which hands it to GCMBaseIntentService
 * (onRegistered).
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_SENDER = "sender";

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException when the device's platform is too old for push. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Throws IllegalStateException unless the app's manifest declares a receiver for the push
	 * service's RECEIVE and REGISTRATION intents.
	 */
	public static void checkManifest(Context context) {
		String[] actions = { INTENT_FROM_GCM_REGISTRATION_CALLBACK, INTENT_FROM_GCM_MESSAGE };
		for (String action : actions) {
			Intent intent = new Intent(action);
			intent.setPackage(context.getPackageName());
			intent.addCategory(context.getPackageName());
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver allowed to receive " + action);
			}
		}
	}

	/** The registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Registers the app for pushes from the given senders. The id is kept at once; the
	 * REGISTRATION intent then reaches the app's receiver and GCMBaseIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		StringBuilder senders = new StringBuilder();
		for (String senderId : senderIds) {
			if (senders.length() > 0) {
				senders.append(',');
			}
			senders.append(senderId);
		}
		String regId = senders + ":" + UUID.randomUUID().toString().replace("-", "");
		Log.v(TAG, "Registering app " + context.getPackageName() + " of senders " + senders);
		setRegistrationId(context, regId);

		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		intent.putExtra(EXTRA_SENDER, senders.toString());
		context.sendBroadcast(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
