/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics): the builders the
 * app uses (AppViewBuilder, EventBuilder); build() gives the hit's parameters as a map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static final String HIT_TYPE = "hitType";
	public static final String SCREEN_NAME = "screenName";
	public static final String CATEGORY = "category";
	public static final String ACTION = "action";
	public static final String LABEL = "label";

	protected static class HitBuilder<T extends HitBuilder<T>> {

		private final Map<String, String> params = new HashMap<String, String>();

		@SuppressWarnings("unchecked")
		protected T set(String name, String value) {
			// A null value leaves the parameter out of the hit in this stub, whereas the library's
			// set stores the name with a null value.
			if (value != null) {
				params.put(name, value);
			}
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {

		public AppViewBuilder() {
			set(HIT_TYPE, "appview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {

		public EventBuilder() {
			set(HIT_TYPE, "event");
		}

		public EventBuilder setCategory(String category) {
			return set(CATEGORY, category);
		}

		public EventBuilder setAction(String action) {
			return set(ACTION, action);
		}

		public EventBuilder setLabel(String label) {
			return set(LABEL, label);
		}
	}
}
