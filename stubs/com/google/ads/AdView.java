// Stand-in for the old AdMob SDK's com.google.ads.AdView: a plain light view of the ad's size.
// No ad network is reached; a load is answered later on the main thread, as a network would.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdSize size;
	private AdListener listener;
	private boolean destroyed;

	public AdView(Activity activity, AdSize size, String unitId) {
		super(activity);
		this.size = size;
		setBackgroundColor(Color.rgb(235, 235, 235));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "load " + request);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null)
					listener.onReceiveAd(AdView.this);
			}
		}, 100);
	}

	public void destroy() {
		destroyed = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}
}
