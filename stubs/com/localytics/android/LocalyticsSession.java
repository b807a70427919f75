// Stand-in for Localytics' com.localytics.android.LocalyticsSession: keeps the session's state
// and writes each call and tagged event to the log with it; nothing is sent anywhere.
package com.localytics.android;

import android.content.Context;
import android.util.Log;

public class LocalyticsSession {
	private static final String tag = "Localytics";
	private final String appKey;
	private boolean open;
	private int events;

	public LocalyticsSession(Context context, String appKey) {
		this.appKey = appKey;
	}

	public void open() {
		open = true;
		Log.i(tag, "open " + this);
	}

	public void close() {
		open = false;
		Log.i(tag, "close " + this);
	}

	public void upload() {
		Log.i(tag, "upload " + this);
	}

	public void tagEvent(String event) {
		events++;
		Log.i(tag, "event " + event + " " + this);
	}

	@Override
	public String toString() {
		return "[" + appKey + (open ? " open" : " closed") + ", events " + events + "]";
	}
}
