// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders: each builder makes a
// hit as a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hit fields are keyed by plain names such as type or category, not the ampersand-prefixed
 * parameter keys that the library's builders put in their maps.
 */
public class HitBuilders {
	static class HitBuilder<T extends HitBuilder<T>> {
		private final Map<String, String> hit = new HashMap<String, String>();

		HitBuilder(String type) {
			hit.put("type", type);
		}

		@SuppressWarnings("unchecked")
		T set(String key, Object value) {
			hit.put(key, String.valueOf(value));
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
		public ScreenViewBuilder() {
			super("screenview");
		}

		public ScreenViewBuilder setNewSession() {
			return set("session", "start");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			return set("category", category);
		}

		public EventBuilder setAction(String action) {
			return set("action", action);
		}

		public EventBuilder setLabel(String label) {
			return set("label", label);
		}

		public EventBuilder setValue(long value) {
			return set("value", value);
		}
	}

	public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
		public ExceptionBuilder() {
			super("exception");
		}

		public ExceptionBuilder setDescription(String description) {
			return set("description", description);
		}
	}
}
