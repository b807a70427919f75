/*
 * Checks the rules behind screen 1 by driving Balloon, GameView and decode directly, without a
 * surface thread. A Robolectric-built MybabyballoongameActivity fills the static bitmaps, and
 * HostSurface.Frame canvases record what gets drawn. Each test makes fresh balloons with balloon()
 * and reads their position with at(). Frames are advanced by hand: reading a live balloon's matrix
 * moves it one step, and getBitmap and drawEffect calls count frames after a pop.
 */
package com.jallania.mybabyballoongame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The rules that screen 1 rests on: balloons, their pop and effect, the background, decode. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private MybabyballoongameActivity activity;
	private Vibrator vibrator;
	private SoundPool pool;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MybabyballoongameActivity.class).create().get();
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Ten sound ids go into the static GameView.effectSounds, one from each consecutive raw
		// resource starting at a0. The character test relies on effect bitmap i playing sound 2i
		// or 2i+1 of these.
		pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < 10; i++)
			GameView.effectSounds[i] = pool.load(activity, R.raw.a0 + i, 1);
	}

	private Balloon balloon() {
		Balloon balloon = new Balloon(activity, vibrator);
		// The 320 by 470 area matches the bounds the spawn test checks and the frames the
		// character test draws on.
		balloon.setMax(320, 470);
		balloon.setSound(pool, pool.load(activity, R.raw.touch, 1));
		balloon.setActive();
		return balloon;
	}

	private static float[] at(Balloon balloon) {
		float[] v = new float[9];
		balloon.getMatrix().getValues(v);
		// getValues fills a 3x3 matrix row by row, so indexes 2 and 5 hold the x and y
		// translation, the balloon's top left corner.
		return new float[] {v[2], v[5]};
	}

	@Test
	public void aHitInsideABalloonPopsItOnceWithBurstSoundAndABuzzOnlyWhenVibrationIsOn() {
		Balloon.isVibe = true;
		Balloon balloon = balloon();
		float[] xy = at(balloon);
		// Points one pixel left of or above the corner miss and make no sound.
		assertFalse(balloon.hitTestPoint(xy[0] - 1, xy[1] + 10));
		assertFalse(balloon.hitTestPoint(xy[0] + 10, xy[1] - 1));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.touch));
		// At this scale a balloon is 96 px wide and at least 142 px tall (214 × 320/480), so (95,
		// 140) lies just inside any balloon image.
		assertTrue(balloon.hitTestPoint(xy[0] + 95, xy[1] + 140));
		assertSame(MybabyballoongameActivity.effect, balloon.getBitmap());
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.touch));
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		// A balloon that has already popped reports no further hit, so it pops once.
		assertFalse(balloon.hitTestPoint(xy[0] + 10, xy[1] + 10));

		Balloon.isVibe = false;
		// Setting the recorded duration to 1 ms lets the later check prove that the pop started no
		// buzz.
		vibrator.vibrate(1);
		balloon = balloon();
		xy = at(balloon);
		assertTrue(balloon.hitTestPoint(xy[0] + 10, xy[1] + 10));
		assertEquals(1, shadowOf(vibrator).getMilliseconds());
		// isVibe is static and outlives this test, so it is turned back on here.
		Balloon.isVibe = true;
	}

	@Test
	public void aPoppedBalloonHoldsStillAndFreesItsSlotTenFramesLater() {
		Balloon balloon = balloon();
		float[] xy = at(balloon);
		balloon.hitTestPoint(xy[0] + 10, xy[1] + 10);
		// After a hit, reading the matrix no longer moves the balloon.
		assertArrayEquals(xy, at(balloon), 0);
		// Ten frames after the pop the slot is still taken, and the eleventh frame frees it.
		for (int i = 0; i < 10; i++)
			balloon.getBitmap();
		assertTrue(balloon.isActive());
		balloon.getBitmap();
		assertFalse(balloon.isActive());
	}

	@Test
	public void aBalloonSpawnsAtTheBottomRisesAndLeavesAtTheTop() {
		Balloon balloon = balloon();
		assertTrue(balloon.isActive());
		float[] xy = at(balloon);
		// The first read is under 3.5 px above the 470 bottom, and x leaves room for the 96-px
		// width inside 320.
		assertTrue(xy[1] < 470 && xy[1] > 470 - 3.5f);
		assertTrue(xy[0] >= 0 && xy[0] < 320 - 96);
		int frames = 1;
		// The 1000-frame cap stops the loop if the balloon never leaves.
		while (balloon.isActive() && frames < 1000) {
			float y = at(balloon)[1];
			assertTrue(y < xy[1]);
			xy[1] = y;
			frames++;
		}
		assertFalse(balloon.isActive());
		// The balloon goes inactive only after its whole image has passed above the top edge.
		assertTrue(xy[1] < -balloon.getBitmap().getHeight());
	}

	@Test
	public void theCharacterOfHalfThePopsRisesSeventyPixelsThenFallsOffTheBottomWithItsSound() {
		Balloon balloon = null;
		HostSurface.Frame frame = null;
		// Only some pops draw a character, so new balloons are popped until drawEffect shows
		// something, up to 100 tries.
		for (int i = 0; i < 100 && (frame == null || frame.shown.isEmpty()); i++) {
			balloon = balloon();
			float[] xy = at(balloon);
			balloon.hitTestPoint(xy[0] + 10, xy[1] + 10);
			frame = new HostSurface.Frame(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
			balloon.drawEffect(frame);
		}
		Bitmap character = frame.shown.get(0).bitmap;
		int index = java.util.Arrays.asList(MybabyballoongameActivity.effectBitmaps).indexOf(character);
		assertTrue(index >= 0);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.a0 + 2 * index) || shadowOf(pool).wasResourcePlayed(R.raw.a0 + 2 * index + 1));
		List<Float> ys = new ArrayList<Float>();
		// While the effect runs, each drawEffect adds one entry to shown. The loop stops at the
		// first call that draws nothing, or after 200 calls.
		while (frame.shown.size() > ys.size() && ys.size() < 200) {
			ys.add(frame.shown.get(ys.size()).y);
			balloon.drawEffect(frame);
		}
		int top = ys.indexOf(java.util.Collections.min(ys));
		// The highest point is 70 px above the start, within 1.5 px.
		assertEquals(ys.get(0) - 70, ys.get(top), 1.5f);
		for (int i = 1; i < ys.size(); i++)
			assertTrue(i <= top ? ys.get(i) < ys.get(i - 1) : ys.get(i) >= ys.get(i - 1));
		// The last position drawn lies past 440, at the bottom edge of the 470-px frame.
		assertTrue(ys.get(ys.size() - 1) > 470 - 30);
		assertTrue(ys.size() < 200);
	}

	@Test
	public void theBackgroundRaisesOneChannelThenLowersThePreviousInTurn() {
		GameView game = new GameView(activity);
		HostSurface.Frame frame = new HostSurface.Frame(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Each onDraw adds one background colour to the 1x1 frame, so colors[i] is frame i's
		// colour.
		for (int i = 0; i < 400; i++)
			game.onDraw(frame);
		List<Integer> colors = frame.colors;
		// Red climbs from 205 to 255 by frame 50 and holds for frame 51. Blue then drops from 254
		// at frame 52 to 204 at frame 102. At frame 103 green starts rising in the same way, and
		// each change takes 50 frames plus a held frame.
		assertEquals(Color.rgb(205, 204, 255), (int) colors.get(0));
		assertEquals(Color.rgb(255, 204, 255), (int) colors.get(50));
		assertEquals(Color.rgb(255, 204, 255), (int) colors.get(51));
		assertEquals(Color.rgb(255, 204, 254), (int) colors.get(52));
		assertEquals(Color.rgb(255, 204, 204), (int) colors.get(102));
		assertEquals(Color.rgb(255, 205, 204), (int) colors.get(103));
		assertEquals(Color.rgb(204, 255, 204), (int) colors.get(205));
		assertEquals(Color.rgb(204, 255, 255), (int) colors.get(256));
	}

	@Test
	public void decodeSkipsTheTwelveByteHeaderAndGivesNullForAShorterStream() throws Exception {
		// The first twelve characters make up the header, so exactly the three bytes after them
		// are left to read.
		byte[] asset = "HEADER-12BYTpng".getBytes("US-ASCII");
		InputStream rest = MybabyballoongameActivity.decode(new ByteArrayInputStream(asset));
		byte[] read = new byte[10];
		assertEquals(3, rest.read(read));
		assertEquals("png", new String(read, 0, 3, "US-ASCII"));
		// A stream shorter than the header decodes to null.
		assertNull(MybabyballoongameActivity.decode(new ByteArrayInputStream(new byte[5])));
	}
}
