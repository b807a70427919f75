/*
 * Drives screen 2, MainActivity, through Robolectric's lifecycle with HostSurface in place of the
 * SurfaceView's surface. Because of this, the game's drawing thread can lock a canvas only after a
 * test calls surface.create, as a window manager would. Tests tap balloons found in the posted
 * frames and press the layout's vibration, mute, lock, exit and reward buttons. They read private
 * state such as soundManager and its soundThread by reflection, and check the vibrator, toasts,
 * lock task mode, saved preferences and log lines. After each test, stop() pauses the activity,
 * which ends the music's thread, and takes away any surface the test created.
 */
package com.jallania.mybabyballoongame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.jallania.utility.BGManager;
import com.jallania.utility.GoogleServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Screen 2 as Android starts it: one test for each thing it does, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Vibrator vibrator;
	private GameView game;
	private HostSurface.Holder surface;

	@Before
	public void start() {
		// setup takes the activity through create, start and resume and makes it visible, so views
		// have their sizes but no surface exists yet.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		game = (GameView) activity.findViewById(R.id.gameView);
		surface = HostSurface.of(game);
	}

	@After
	public void stop() {
		// Stops the music's thread; a surface that a test made is taken away as the window manager does.
		if (!activity.isDestroyed())
			controller.pause();
		// destroy acts only on a surface that create made ready, so tests that never made one are
		// unaffected.
		surface.destroy();
	}

	private static void idle(long ms) {
		// Runs main-looper tasks that fall due within ms, such as ad loads and timed hides.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	private static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(part))
				return true;
		return false;
	}

	private static MotionEvent touch(int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Gives a single-pointer event at x. The y of 10 is arbitrary, since the exit button test
		// only checks horizontal movement.
		return MotionEvent.obtain(t, t, action, x, 10, 0);
	}

	@Test
	public void startIsFullScreenKeepsTheScreenOnBuzzesAndRunsTheGame() throws Exception {
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Starting the screen buzzes once for 50 ms.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		surface.create(game.getWidth(), game.getHeight());
		// balloon() waits for a posted frame showing a whole balloon, which proves the drawing
		// thread runs.
		assertNotNull(surface.balloon());
	}

	@Test
	public void aPopBuzzesThroughTheVibrationButtonOnly() throws Exception {
		surface.create(game.getWidth(), game.getHeight());
		// Resets the recorded duration so that 50 ms afterwards can only come from the pop.
		vibrator.vibrate(1);
		HostSurface.Shown balloon = surface.balloon();
		long t = SystemClock.uptimeMillis();
		// The offset of 48, 60 falls inside the balloon's image.
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, balloon.x + 48, balloon.y + 60, 0));
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		// Waiting until the burst is gone means the burst awaited later can only come from the
		// second tap.
		HostSurface.waitFor(() -> !surface.showsBurst());

		activity.findViewById(R.id.btnVibe).performClick();
		vibrator.vibrate(1);
		balloon = surface.balloon();
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, balloon.x + 48, balloon.y + 60, 0));
		HostSurface.waitFor(() -> surface.showsBurst());
		// The burst proves the second tap popped a balloon, and the unchanged 1 ms proves that,
		// with the button off, no buzz followed.
		assertEquals(1, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void theMuteButtonIsSavedInvertedSilencesTheLoopAndIsReadBackOnTheNextStart() {
		ToggleButton mute = (ToggleButton) activity.findViewById(R.id.btnMute);
		BGManager sound = ReflectionHelpers.getField(activity, "soundManager");
		// The toggle starts checked with the music thread running. Unchecking stores mute as true,
		// so the saved value is the toggle's inverse.
		assertTrue(mute.isChecked());
		assertNotNull(ReflectionHelpers.getField(sound, "soundThread"));
		mute.performClick();
		assertTrue(activity.getPreferences("mute", false));
		assertNull(ReflectionHelpers.getField(sound, "soundThread"));

		// A second start reads mute back: its toggle is unchecked and it starts no music thread.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(((ToggleButton) next.findViewById(R.id.btnMute)).isChecked());
		assertNull(ReflectionHelpers.getField(ReflectionHelpers.getField(next, "soundManager"), "soundThread"));
		((ToggleButton) next.findViewById(R.id.btnMute)).performClick();
		assertFalse(next.getPreferences("mute", true));
		// next was not built with a kept controller, so its pause is called directly to end its
		// work.
		next.onPause();
	}

	@Test
	public void theVibrationButtonIsSavedAndReadBackOnTheNextStart() {
		ToggleButton vibe = (ToggleButton) activity.findViewById(R.id.btnVibe);
		assertTrue(vibe.isChecked());
		vibe.performClick();
		assertFalse(activity.getPreferences("vibe", true));
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(((ToggleButton) next.findViewById(R.id.btnVibe)).isChecked());
		next.onPause();
		// Shows its image as inflated, before any code sets it.
		View fresh = LayoutInflater.from(activity).inflate(R.layout.activity_main, null);
		assertTrue(fresh.findViewById(R.id.btnVibe).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void lockStartsLockTaskAndOnceLockedLockAndBackShowTheLockedMessage() {
		View lock = activity.findViewById(R.id.btnLock);
		// The first press enters lock task mode without a toast. Once locked, both lock and back
		// show the locked message, and back does not finish the screen.
		lock.performClick();
		assertTrue(shadowOf(activity).isLockTask());
		assertNull(ShadowToast.getLatestToast());
		lock.performClick();
		assertEquals(activity.getString(R.string.locked), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.locked), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void slidingTheExitButtonLeavesLockTaskAndClosesOnlyAtTheLeftEdge() {
		View exit = activity.findViewById(R.id.btnExit), exitBg = activity.findViewById(R.id.exitBg);
		// left is the button's resting position and half is half its width, used to hold it by its
		// centre.
		int left = exit.getLeft(), half = exit.getWidth() / 2;
		activity.findViewById(R.id.btnLock).performClick();
		assertEquals(View.GONE, exitBg.getVisibility());

		// Pressing the button shows the exit background and starts the arrow's animation.
		exit.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, left + half));
		assertEquals(View.VISIBLE, exitBg.getVisibility());
		assertNotNull(activity.findViewById(R.id.arraw).getAnimation());
		exit.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, left / 2));
		// The button's centre follows the finger. With left 200 and half 30, a move to 100 puts
		// its left at 100 − 30 = 70.
		assertEquals(left / 2 - half, exit.getLeft());
		exit.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, left / 2));
		// Releasing away from the left edge puts the button back and keeps lock task mode.
		assertEquals(left, exit.getLeft());
		assertFalse(activity.isFinishing());
		assertTrue(shadowOf(activity).isLockTask());
		// 3.5 s of looper time hides the exit background again.
		idle(3500);
		assertEquals(View.GONE, exitBg.getVisibility());

		exit.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, left + half));
		// A move to x = half brings the button's left to 0. That finishes the screen and leaves
		// lock task mode without waiting for a release.
		exit.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, half));
		assertTrue(activity.isFinishing());
		assertFalse(shadowOf(activity).isLockTask());
	}

	@Test
	public void theRewardButtonShowsTheLoadedAdAndTheNextLoadsAfterItCloses() {
		RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(activity);
		// 200 ms of looper time lets the first rewarded load finish.
		idle(200);
		assertTrue(ad.isLoaded());
		activity.findViewById(R.id.btnReward2).performClick();
		// Showing the ad uses it up.
		assertFalse(ad.isLoaded());
		assertTrue(logged("RewardedVideoAd", "show"));
		// The ad closes after 1000 ms, and a new load finishes within 200 ms more.
		idle(1000);
		assertFalse(ad.isLoaded());
		idle(200);
		assertTrue(ad.isLoaded());
	}

	@Test
	public void analyticsAndTheBannerFollowTheScreensLife() {
		// Creation logs a screen view and an onCreate life event. An AdView fills the banner
		// frame, and the banner's load is logged once the looper runs.
		assertTrue(logged("Analytics", "hit {session=start, type=screenview}"));
		assertTrue(logged("Analytics", "action=life, category=state, label=onCreate, type=event"));
		assertTrue(((FrameLayout) activity.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
		idle(200);
		assertTrue(logged("Analytics", "action=load, category=ad, label=admob, type=event"));
		GoogleServiceManager.sendExcption(new IllegalStateException("broken"));
		// The logged description carries the exception text followed by memory figures.
		assertTrue(logged("Analytics", "description=java.lang.IllegalStateException: broken | mem max"));
		// Full teardown pauses and destroys the banner and logs the onDestroy life event.
		controller.pause().stop().destroy();
		assertTrue(logged("AdView", "pause"));
		assertTrue(logged("AdView", "destroy"));
		assertTrue(logged("Analytics", "label=onDestroy"));
	}

	@Test
	public void pauseStopsTheGameAndTheMusicAndResumeStartsThemOnlyWithASurface() throws Exception {
		BGManager sound = ReflectionHelpers.getField(activity, "soundManager");
		// Pausing stops the music thread, and resuming starts it again.
		controller.pause();
		assertNull(ReflectionHelpers.getField(sound, "soundThread"));
		controller.resume();
		assertNotNull(ReflectionHelpers.getField(sound, "soundThread"));
		Thread.sleep(100);
		// With no surface yet, the drawing thread asks for no canvas in 100 ms.
		assertEquals(0, surface.locks);

		surface.create(game.getWidth(), game.getHeight());
		HostSurface.waitFor(() -> surface.locks > 0);
		controller.pause();
		// After a pause the lock count stays still, so drawing has stopped. After resume it grows
		// again.
		int locks = surface.locks;
		Thread.sleep(100);
		assertEquals(locks, surface.locks);
		controller.resume();
		HostSurface.waitFor(() -> surface.locks > locks);
	}

	@Test
	public void theMusicRequestsAudioFocusStopsOnItsLossAndStartsOnItsGain() {
		BGManager sound = ReflectionHelpers.getField(activity, "soundManager");
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The music's manager is itself the audio focus listener.
		assertSame(sound, shadowOf(audio).getLastAudioFocusRequest().listener);
		// A passing loss of focus stops the music, a gain restarts it, and onPause gives up focus
		// and stops it.
		sound.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertNull(ReflectionHelpers.getField(sound, "soundThread"));
		sound.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertNotNull(ReflectionHelpers.getField(sound, "soundThread"));
		sound.onPause();
		assertSame(sound, shadowOf(audio).getLastAbandonedAudioFocusListener());
		assertNull(ReflectionHelpers.getField(sound, "soundThread"));
		// Muted, a gain after a passing loss keeps it silent.
		sound.onMute(true);
		sound.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		sound.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertNull(ReflectionHelpers.getField(sound, "soundThread"));
	}

	@Test
	public void anInterruptedStopReturnsAndATrackThatCanNotBeMadeIsToldAndEndsQuietly() throws Exception {
		BGManager sound = ReflectionHelpers.getField(activity, "soundManager");
		// onStop is called on a thread whose interrupt flag is already set, and it must return
		// within two seconds.
		Thread stopper = new Thread(() -> {
			Thread.currentThread().interrupt();
			sound.onStop();
		});
		stopper.setDaemon(true);
		stopper.start();
		stopper.join(2000);
		assertFalse(stopper.isAlive());

		// The one-element array lets the handler lambda record what was thrown.
		Throwable[] thrown = {null};
		Thread.UncaughtExceptionHandler given = Thread.getDefaultUncaughtExceptionHandler();
		// The shadow's buffer size and the default handler are global, so both are saved and put
		// back in finally.
		int minBuffer = ReflectionHelpers.getStaticField(ShadowAudioTrack.class, "minBufferSize");
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		try {
			// A minimum buffer of 1 makes the audio track impossible to create.
			ShadowAudioTrack.setMinBufferSize(1);
			BGManager broken = new BGManager(activity);
			// Unmuting tries to start the track, and the failure is shown as the err_sound_make
			// toast.
			broken.onMute(false);
			assertEquals(activity.getString(R.string.err_sound_make), ShadowToast.getTextOfLatestToast());
			broken.onStop();
			// Stopping afterwards raises nothing on any thread.
			assertNull(thrown[0]);
		} finally {
			ShadowAudioTrack.setMinBufferSize(minBuffer);
			Thread.setDefaultUncaughtExceptionHandler(given);
		}
	}
}
