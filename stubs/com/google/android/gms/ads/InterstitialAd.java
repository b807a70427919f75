// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd. No ad network is
// reached; a load is answered later on the main thread, as a network would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private String unitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "load " + unitId + " " + request);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i("InterstitialAd", "loaded " + unitId);
			}
		}, 100);
	}
}
