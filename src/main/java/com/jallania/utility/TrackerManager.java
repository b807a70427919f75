/*
 * Keeps one process-wide Google Analytics tracker, and the context it was built from, in static
 * fields. init must run before getTracker or sendExcption, since both read those fields. It
 * creates the tracker, sets the screen name, resolution, app id, language and version, and sends a
 * screen view that starts a new session. Later hits, such as AdManager's ad events, go through the
 * same tracker.
 */
package com.jallania.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import com.jallania.mybabyballoongame.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class TrackerManager {
	private final static String tag = "TrackerManager";

	private static Tracker tracker;
	/**
	 * Kept so sendExcption can reach the activity service after init.
	 */
	private static Context context;

	public static void init(Context context) {
		TrackerManager.context = context;

		// get tracker
		tracker = GoogleAnalytics.getInstance(context).newTracker("UA-00000000-0");
		tracker.enableAdvertisingIdCollection(true);

		// set screen resolution
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		tracker.setScreenName(context.getString(R.string.app_name));
		tracker.setScreenResolution(dm.widthPixels, dm.heightPixels);
		tracker.setAppId(context.getPackageName());
		tracker.setLanguage(Locale.getDefault().toString());
		tracker.setAppVersion("1.80.05");

		// send a first screen view.
		tracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
	}

	public static Tracker getTracker() {
		return tracker;
	}

	/**
	 * Builds a description such as "java.lang.RuntimeException: x | mem max : 128, heap 20971520,
	 * free : 1048576 | extra". Here the memory class is in megabytes, and heap and free are in
	 * bytes.
	 */
	public static void sendExcption(Exception e, String additional) {
		TrackerManager
				.getTracker()
				.send(new HitBuilders.ExceptionBuilder().setDescription(
						String.format("%s | mem max : %d, heap %d, free : %d | %s", e.toString(),
								((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass(), Runtime.getRuntime().totalMemory(),
								Runtime.getRuntime().freeMemory(), additional)).build());
	}

}
