package com.jallania.utility;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.jallania.mybabyballoongame.R;

/**
 * The screen's Google services: analytics through TrackerManager, the banner through AdManager in
 * the layout's banner frame, a rewarded ad behind the reward button, and an interstitial.
 */
public class GoogleServiceManager {
	private static final String rewardId = "ca-app-pub-0000000000000000/0000000001";
	private static final String interstitialId = "ca-app-pub-0000000000000000/0000000002";

	private final Activity activity;
	private final AdManager adManager;
	private RewardedVideoAd rewardedAd;
	private InterstitialAd interstitialAd;

	/**
	 * Needs the layout set, for the banner's frame.
	 */
	public GoogleServiceManager(Activity activity) {
		this.activity = activity;
		TrackerManager.init(activity);
		adManager = new AdManager(activity, activity.findViewById(R.id.banner));
	}

	public static void sendExcption(Exception e) {
		TrackerManager.sendExcption(e, "");
	}

	public void logEvent(String category, String action, String label) {
		TrackerManager.getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	/**
	 * Loads a rewarded ad, and the next one each time a shown one closes.
	 */
	public void startLoadReward() {
		rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
		rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdClosed() {
				rewardedAd.loadAd(rewardId, new AdRequest.Builder().build());
			}
		});
		rewardedAd.loadAd(rewardId, new AdRequest.Builder().build());
	}

	/**
	 * The button shows the rewarded ad once one is loaded.
	 */
	public void setRewardButton(View button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rewardedAd.isLoaded())
					rewardedAd.show();
			}
		});
	}

	public void startLoadInterstitial() {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(interstitialId);
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void onPause() {
		adManager.onPause();
	}

	public void onResume() {
		adManager.onResume();
	}

	public void onDestroy() {
		adManager.onDestroy();
	}
}
