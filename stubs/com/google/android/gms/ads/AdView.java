// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a plain light view of the
// ad's size. No ad network is reached; a load is answered later on the main thread, as a network
// would.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String tag = "AdView";
	private AdSize size;
	private String unitId;
	private AdListener listener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(235, 235, 235));
	}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setAdSize(AdSize size) {
		this.size = size;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i(tag, "load " + unitId + " " + request);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null)
					listener.onAdLoaded();
			}
		}, 100);
	}

	public void pause() {
		Log.i(tag, "pause " + unitId);
	}

	public void resume() {
		Log.i(tag, "resume " + unitId);
	}

	public void destroy() {
		destroyed = true;
		Log.i(tag, "destroy " + unitId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = size.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (size.width * density);
		setMeasuredDimension(width, (int) (size.height * density));
	}
}
