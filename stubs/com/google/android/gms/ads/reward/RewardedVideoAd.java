// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd. No ad
// network is reached: a load is answered later on the main thread, and a shown ad is closed later
// on the main thread, as a user would after watching it.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private static final String tag = "RewardedVideoAd";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String unitId, AdRequest request) {
		Log.i(tag, "load " + unitId + " " + request);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		}, 100);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Log.i(tag, "show");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i(tag, "closed");
				if (listener != null)
					listener.onRewardedVideoAdClosed();
			}
		}, 1000);
	}
}
