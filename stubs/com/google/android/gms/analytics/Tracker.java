// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: keeps the fields set on
// it and writes each hit to the log (tag Analytics) with them; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String trackingId) {
		fields.put("trackingId", trackingId);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		fields.put("advertisingId", String.valueOf(enabled));
	}

	public void setScreenName(String name) {
		fields.put("screenName", name);
	}

	public void setScreenResolution(int width, int height) {
		fields.put("screenResolution", width + "x" + height);
	}

	public void setAppId(String appId) {
		fields.put("appId", appId);
	}

	public void setLanguage(String language) {
		fields.put("language", language);
	}

	public void setAppVersion(String version) {
		fields.put("appVersion", version);
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", "hit " + new TreeMap<String, String>(hit) + " " + fields);
	}
}
