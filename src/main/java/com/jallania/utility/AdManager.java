/*
 * Decides once, at construction, whether to show a banner ad. If a companion package named after
 * this app's package plus "pro" is installed and its "pro" string resource equals a fixed value,
 * no banner is made and only a "pro" analytics event is sent. Otherwise a smart banner is added to
 * the given layout and loaded, with load results reported as analytics events. Events go through
 * TrackerManager's static tracker, so TrackerManager.init must run before this constructor.
 */
package com.jallania.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

public class AdManager {
	private final static String tag = "AdManager";
	/**
	 * Stays null in the pro case, which is why each lifecycle method checks it before use.
	 */
	private AdView adView = null;
	private AdRequest adRequest;
	private static final String bannerId = "ca-app-pub-0000000000000000/0000000000";

	public AdManager(Context context, FrameLayout frameLayout) {
		// 광고 뛰울지 말지 결정하기.
		boolean isPro = false;

		try {
			// No dot is added, so "com.example.app" becomes "com.example.apppro".
			String packageName = context.getPackageName() + "pro";
			PackageManager pm = context.getPackageManager();
			// Throws NameNotFoundException when that package is not installed, which skips
			// straight to the catch and leaves isPro false.
			pm.getPackageInfo(packageName, 0);
			Context otherContext = context.createPackageContext(packageName, 0);
			Resources otherResources = otherContext.getResources();

			// Resolves the resource in the companion package's own resources, not this app's.
			int id = otherResources.getIdentifier("pro", "string", packageName);
			String pro = otherResources.getString(id);
			if (pro.equals("dokdo"))
				isPro = true;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// make banner
		if (isPro) {
			TrackerManager.getTracker().send(new HitBuilders.EventBuilder().setLabel("pro").build());
		} else {
			adView = new AdView(context);

			adView.setAdUnitId(bannerId);
			adView.setAdSize(AdSize.SMART_BANNER);
			frameLayout.addView(adView);

			// Listed devices and the emulator get test ads. The keywords go into each request for
			// ad targeting.
			adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("265DEB2AB1183686DC91CBF7839295F4")
					.addTestDevice("9C3C55DA79DAE09C8A6A9D305D4DBACB").addTestDevice("2818DE99C1B2552E71C809CDC3D91EAC").addTestDevice("6F0776DFC2562A4CD72DF2DAAAABFC0B")
					.addTestDevice("E840765F8B1357DE5E2D28CA3AE2F7FB").addKeyword("babe").addKeyword("baby").addKeyword("toy").addKeyword("mother").addKeyword("father")
					.addKeyword("mom").addKeyword("papa").build();

			adView.setAdListener(new AdListener() {
				public void onAdClosed() {
					super.onAdClosed();
				};

				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// The SDK error code is sent as the event value so failures can be grouped by
					// cause.
					TrackerManager.getTracker().send(new HitBuilders.EventBuilder().setCategory("ad").setAction("failed").setLabel("admob").setValue(errorCode).build());
				};

				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				};

				public void onAdOpened() {
					super.onAdOpened();
				};

				public void onAdLoaded() {
					super.onAdLoaded();
					TrackerManager.getTracker().send(new HitBuilders.EventBuilder().setCategory("ad").setAction("load").setLabel("admob").build());
				};
			});
			// Called after the listener is attached so the load callbacks reach it.
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Forward the host activity's matching lifecycle callbacks to these three methods.
	 */
	public void onPause() {
		if (adView != null)
			adView.pause();
	}

	public void onResume() {
		if (adView != null)
			adView.resume();
	}

	public void onDestroy() {
		if (adView != null)
			adView.destroy();
	}
}
