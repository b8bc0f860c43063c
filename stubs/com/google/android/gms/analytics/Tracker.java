/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics; its collection service
 * is not available here). It keeps every hit sent, with the screen name set at the time, in a list
 * (getHits) and logs it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private static final String TAG = "Tracker";

	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String screenName;

	public Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (screenName != null && !hit.containsKey(HitBuilders.SCREEN_NAME)) {
			hit.put(HitBuilders.SCREEN_NAME, screenName);
		}
		synchronized (hits) {
			hits.add(hit);
		}
		Log.i(TAG, "hit " + hit);
	}

	/** The stand-in's own accessor: every hit sent so far, oldest first. */
	public List<Map<String, String>> getHits() {
		synchronized (hits) {
			return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
		}
	}
}
