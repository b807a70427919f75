/*
 * Hosts the game. It fills the screen with a GameView and lays a RelativeLayout over it. The
 * layout holds an ad with a backdrop image when no companion package is found, plus a bottom logo
 * and a vibration toggle saved in preferences. Background music is an intro player whose
 * completion starts a looping player, with pause and focus deciding which one runs. Balloon reads
 * the public static bitmaps and scale, and ballonBitmaps must already hold bitmaps when GameView
 * is built, since each Balloon reads its first entry on construction.
 */
package com.jallania.mybabyballoongame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.jallania.utility.AssetLoader;
import com.localytics.android.LocalyticsSession;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class MybabyballoongameActivity extends Activity implements
		AdListener {
	public static final String tag = "MybabyballoongameActivity";

	private MediaPlayer mp;
	private MediaPlayer mploop;
	private float bgVolume = 0.25f;
	public static Bitmap effect;
	public static Bitmap[] ballonBitmaps;
	public static Bitmap[] effectBitmaps;
	public static AssetManager assetManager;

	private AdView adView;
	private AdRequest request;

	private Toast toast;
	public static float scale = 1;

	private SharedPreferences preferences;

	private long resumeTime = 0;
	private long lastBackPressTime = 0;
	private RelativeLayout relativeLayout;

	private LocalyticsSession localyticsSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		final Configuration config = getResources().getConfiguration();
		// Keeps only the size bits of screenLayout, which pick the large-screen ad layout below.
		final int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		// The session is opened and uploaded here, closed and uploaded in onPause, and reopened in
		// onResume.
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AssetLoader.init(this);

		setContentView(new GameView(this));

		relativeLayout = new RelativeLayout(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addContentView(relativeLayout, layoutParams);

		// The no-ad path is taken only when the companion package exists and its pro string
		// resource equals the fixed value. A missing package or resource throws, and any other
		// value is turned into an exception, so every failure falls into the ad setup below.
		try {
			getPackageManager().getPackageInfo("com.jallania.mybabyballoongamepro", 0);
			Resources resources = createPackageContext("com.jallania.mybabyballoongamepro", 0).getResources();
			int proFlag = resources.getIdentifier("pro", "string", "com.jallania.mybabyballoongamepro");
			String temp = resources.getString(proFlag);
			if (temp.equals("dokdo")) {
				Log.d(tag, "is pro");
				localyticsSession.tagEvent("pro");
			} else
				throw new Exception();
		} catch (Exception e) {
			// Admob
			ImageView view = new ImageView(this);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.adbg));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);

			if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				adView = new AdView(this, AdSize.IAB_MRECT, "YOUR_ADMOB_AD_UNIT_ID");
				view.setImageResource(R.drawable.logo_pad);
				// 300 by 250 dp, matching the medium-rectangle ad, converted to pixels by screen
				// density.
				relativeLayout.addView(view, new ViewGroup.LayoutParams((int) (300 * this.getResources().getDisplayMetrics().density), (int) (250 * this.getResources().getDisplayMetrics().density)));
				relativeLayout.addView(adView);
			} else {
				adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_AD_UNIT_ID");
				view.setImageResource(R.drawable.logo);
				relativeLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, (int) (60 * this.getResources().getDisplayMetrics().density)));
				relativeLayout.addView(adView);
				LayoutParams params = (LayoutParams) adView.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			request = new AdRequest();
			// Test devices receive test ads instead of live ones.
			request.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
			request.addTestDevice("YOUR_TEST_DEVICE_ID"); // test device

			Set<String> keywords = new HashSet<String>();
			keywords.add("babe");
			keywords.add("baby");
			keywords.add("toy");
			request.setKeywords(keywords);

			adView.loadAd(request);
			adView.setAdListener(this);
		}

		mp = new MediaPlayer();
		AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.gamebg);
		try {
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
			mp.prepare();
			mp.setVolume(bgVolume, bgVolume);
			mp.start();
			afd.close();
		} catch (Exception e) {
		}
		// When the intro ends, the loop takes over and the intro is released; the null mp tells
		// onWindowFocusChanged and onPause that the intro is over.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				mploop.start();
				mp.release();
				mp = null;
			}
		});

		// This player is prepared but not started; it starts when the intro completes, or when
		// focus returns after the intro is gone.
		mploop = new MediaPlayer();
		afd = getResources().openRawResourceFd(R.raw.gamebgloop);
		try {
			mploop.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
			mploop.prepare();
			mploop.setVolume(bgVolume, bgVolume);
			mploop.setLooping(true);
			afd.close();
		} catch (Exception e) {
		}

		ImageView bottom = new ImageView(this);
		bottom.setImageResource(R.drawable.jallania);
		relativeLayout.addView(bottom);
		LayoutParams rlp = (LayoutParams) bottom.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		ToggleButton toggle = new ToggleButton(this);
		toggle.setTextOff("");
		toggle.setTextOn("");
		toggle.setText("");
		toggle.setBackgroundResource(R.drawable.customtogglebutton4);
		relativeLayout.addView(toggle, new ViewGroup.LayoutParams(40, 38));
		LayoutParams rlp2 = (LayoutParams) toggle.getLayoutParams();
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		// Defaults to true, so vibration stays on until the toggle is turned off.
		Balloon.isVibe = preferences.getBoolean("vibe", true);
		toggle.setChecked(Balloon.isVibe);

		OnCheckedChangeListener listener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("vibe", isChecked);
				editor.commit();
				Balloon.isVibe = isChecked;
			}
		};
		toggle.setOnCheckedChangeListener(listener);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			relativeLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}

		Log.i(tag, "onCreate");
	}

	@Override
	protected void onPause() {
		// The intro is released rather than paused, so after any pause only the loop plays,
		// restarted by onWindowFocusChanged.
		if (mp instanceof MediaPlayer) {
			mp.release();
			mp = null;
		}
		if (mploop.isPlaying())
			mploop.pause();
		super.onPause();
		localyticsSession.close();
		localyticsSession.upload();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && mp == null)
			mploop.start();
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		localyticsSession.open();
		resumeTime = System.currentTimeMillis();
		if (adView instanceof AdView) {
			adView.setVisibility(View.GONE);
			// Shows the ad only if this is still the latest resume. After resumes at 0 and 500 ms,
			// the first check at 1000 sees 500 + 800 > 1000 and leaves it hidden, while the second
			// check at 1500 shows it.
			adView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if ((resumeTime + 800) < System.currentTimeMillis())
						adView.setVisibility(View.VISIBLE);
				}
			}, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		if (adView instanceof AdView)
			adView.destroy();

		// Recycling frees the static bitmaps' pixel memory; System.exit then ends the process, so
		// the statics are initialised afresh on the next launch.
		for (int i = 0; i < ballonBitmaps.length; i++) {
			ballonBitmaps[i].recycle();
		}
		for (int i = 0; i < effectBitmaps.length; i++) {
			effectBitmaps[i].recycle();
		}
		effect.recycle(); 
		super.onDestroy();

		System.exit(0);
	}

	@Override
	public void onBackPressed() {
		// Leaving takes two presses within 1.5 s. lastBackPressTime starts at 0, so the first
		// press always shows the toast, and a press after 1.5 s starts over.
		if (lastBackPressTime < System.currentTimeMillis() - 1500) {
			toast = Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT);
			toast.show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			if (toast != null)
				toast.cancel();
			super.onBackPressed();
		}
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
		localyticsSession.tagEvent("Failed admob");
		// INVISIBLE hides the failed ad but keeps its place in the layout.
		adView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		localyticsSession.tagEvent("Receive admob");
		adView.setVisibility(View.VISIBLE);
	}

	// Skips the 12-byte header of an asset and returns the rest
	public static InputStream decode(InputStream is) {
		// The body length is available() minus the header. Any exception yields null, and the
		// source stream is closed either way, so callers get an in-memory stream.
		try {
			byte[] buffer = new byte[is.available() - 12];
			byte[] tempbuffer = new byte[12];
			is.read(tempbuffer);
			is.read(buffer);
			return new ByteArrayInputStream(buffer);
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
