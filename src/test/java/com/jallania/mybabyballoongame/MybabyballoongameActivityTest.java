/*
 * Starts screen 1, MybabyballoongameActivity, through Robolectric with HostSurface in place of the
 * game's surface, and checks each thing the screen does. These are loading bitmaps and layout,
 * taps, the vibration toggle, intro and loop music, back-twice exit, the banner's visibility and
 * analytics log lines. The content view holds the GameView first and an overlay RelativeLayout
 * second, and child() finds views in the overlay by type. Media players are captured in the order
 * they are made, so tests can tell the intro from the loop.
 */
package com.jallania.mybabyballoongame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Screen 1 as Android starts it: one test for each thing it does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
public class MybabyballoongameActivityTest {
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<MybabyballoongameActivity> controller;
	private MybabyballoongameActivity activity;
	private RelativeLayout overlay;

	@Before
	public void start() {
		// Every media source gets a 2000 ms length and no prepare delay, so players can prepare
		// and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(MybabyballoongameActivity.class).setup();
		activity = controller.get();
		// The overlay is the content view's second child, drawn over the GameView.
		overlay = (RelativeLayout) content().getChildAt(1);
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	private <T extends View> T child(Class<T> type) {
		for (int i = 0; i < overlay.getChildCount(); i++)
			if (type.isInstance(overlay.getChildAt(i)))
				return type.cast(overlay.getChildAt(i));
		// Null means the overlay holds no view of that type.
		return null;
	}

	@Test
	public void startLoadsTheBitmapsAndFillsTheScreenWithTheGameUnderItsOverlay() {
		assertEquals(6, MybabyballoongameActivity.ballonBitmaps.length);
		// 144 px for a 480 px wide screen, scaled to this 320 px one
		assertEquals(96, MybabyballoongameActivity.ballonBitmaps[5].getWidth());
		// The characters are authored 144 px square, so they too come out 96 px here.
		assertEquals(96, MybabyballoongameActivity.effectBitmaps[4].getHeight());
		assertNotNull(MybabyballoongameActivity.effect);
		View game = content().getChildAt(0);
		assertTrue(game instanceof GameView);
		assertEquals(content().getWidth(), game.getWidth());
		assertEquals(content().getHeight(), game.getHeight());
		// The image in the overlay is 60 px tall.
		assertEquals(60, child(ImageView.class).getHeight());
		assertNotNull(child(AdView.class));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void tapsOfTheFirstAndASecondFingerPopBalloonsWithSoundBurstAndBuzz() throws Exception {
		GameView game = (GameView) content().getChildAt(0);
		HostSurface.Holder surface = HostSurface.of(game);
		surface.create(game.getWidth(), game.getHeight());
		try {
			HostSurface.Shown first = surface.balloon();
			long t = SystemClock.uptimeMillis();
			game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.x + 48, first.y + 60, 0));
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			// On this screen a pop buzzes for 100 ms.
			assertEquals(100, shadowOf(vibrator).getMilliseconds());
			SoundPool pool = ReflectionHelpers.getField(game, "soundPool");
			assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.touch));
			// Waiting for the burst to appear and then go means the next burst seen belongs to the
			// second tap.
			HostSurface.waitFor(() -> surface.showsBurst());
			HostSurface.waitFor(() -> !surface.showsBurst());

			HostSurface.Shown second = surface.balloon();
			// Clearing the played sounds lets the check below prove that the second finger's tap
			// made the touch sound.
			shadowOf(pool).clearPlayed();
			MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
			ids[1].id = 1;
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[1].x = second.x + 48;
			at[1].y = second.y + 60;
			// ACTION_POINTER_DOWN with 1 shifted into bits 8 and up says pointer index 1 went
			// down. Its coordinates are on the second balloon, and pointer 0 stays at 0, 0.
			game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
			assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.touch));
			HostSurface.waitFor(() -> surface.showsBurst());
		} finally {
			// Destroying the surface ends the drawing thread even when an assertion fails.
			surface.destroy();
		}
	}

	@Test
	public void theVibrationToggleIsSavedAndReadBackOnTheNextStart() {
		ToggleButton toggle = child(ToggleButton.class);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		// Unchecking the toggle clears the static Balloon.isVibe.
		assertFalse(Balloon.isVibe);
		MybabyballoongameActivity next = Robolectric.buildActivity(MybabyballoongameActivity.class).setup().get();
		assertFalse(Balloon.isVibe);
		ViewGroup nextOverlay = (ViewGroup) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(1);
		// The next start reads the saved value back, and its toggle, the overlay's last child, is
		// unchecked.
		assertFalse(((ToggleButton) nextOverlay.getChildAt(nextOverlay.getChildCount() - 1)).isChecked());
	}

	@Test
	public void theIntroPlaysOnceThenTheLoopPlaysAndPausesWithTheScreen() {
		// players holds creation order, so index 0 is the intro and index 1 the loop.
		MediaPlayer intro = players.get(0), loop = players.get(1);
		assertTrue(intro.isPlaying());
		assertFalse(loop.isPlaying());
		assertTrue(loop.isLooping());
		// When the intro completes, the loop starts and the intro is released.
		shadowOf(intro).invokeCompletionListener();
		assertTrue(loop.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(intro).getState());
		controller.pause();
		assertFalse(loop.isPlaying());
		controller.resume();
		// Resume together with window focus starts the loop again.
		activity.onWindowFocusChanged(true);
		assertTrue(loop.isPlaying());
	}

	@Test
	public void backOnceShowsTheExitToastAndBackAgainWithinOneAndAHalfSecondsLeaves() throws Exception {
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// 1600 ms passes the 1.5 s window, so the next press counts as a first one again.
		Thread.sleep(1600);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theAdShowsWhenReceivedHidesOnFailureAndStaysHiddenASecondAfterResume() throws Exception {
		AdView ad = child(AdView.class);
		// 1100 ms of looper time lets the ad arrive and show.
		idle(1100);
		assertEquals(View.VISIBLE, ad.getVisibility());
		controller.pause().resume();
		assertEquals(View.GONE, ad.getVisibility());
		// The real sleep plus 900 ms of looper time leaves the ad hidden. It shows only after
		// looper time passes one second since resume.
		Thread.sleep(900);
		idle(900);
		assertEquals(View.GONE, ad.getVisibility());
		idle(200);
		assertEquals(View.VISIBLE, ad.getVisibility());
		activity.onFailedToReceiveAd(ad, AdRequest.ErrorCode.NO_FILL);
		// A failed request hides the ad but keeps its space, and a received one shows it again.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		activity.onReceiveAd(ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void theAnalyticsSessionOpensUploadsClosesAndTagsAdEvents() {
		// Idling lets the ad arrive so its event is logged before pause closes the session.
		idle(200);
		controller.pause();
		List<String> said = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Localytics"))
			said.add(item.msg.substring(0, item.msg.indexOf(" [")));
		assertEquals("[open, upload, open, event Receive admob, close, upload]", said.toString());
	}
}
