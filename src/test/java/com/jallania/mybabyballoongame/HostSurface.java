package com.jallania.mybabyballoongame;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plays the host's part that Robolectric leaves out: a SurfaceView's surface. Its holder hands out
 * a canvas over a bitmap, paced like a 60 Hz display, and keeps which bitmaps the last posted frame
 * showed and where, so that a start can write the screen to a PNG and a test can tap a balloon.
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public interface Condition {
		boolean met();
	}

	/** Waits up to ten seconds for the condition, then asserts it. */
	public static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.met(); i++)
			Thread.sleep(20);
		assertTrue(condition.met());
	}

	public static Holder of(SurfaceView view) {
		return ((HostSurface) Shadow.extract(view)).holder;
	}

	/** A bitmap drawn on a frame, with the top left corner it was drawn at. */
	public static class Shown {
		public final Bitmap bitmap;
		public final float x, y;

		Shown(Bitmap bitmap, float x, float y) {
			this.bitmap = bitmap;
			this.x = x;
			this.y = y;
		}
	}

	/** A canvas that remembers the bitmaps and colours drawn on it. */
	public static class Frame extends Canvas {
		public final List<Shown> shown = new ArrayList<Shown>();
		public final List<Integer> colors = new ArrayList<Integer>();

		public Frame(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			float[] v = new float[9];
			matrix.getValues(v);
			shown.add(new Shown(bitmap, v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]));
			super.drawBitmap(bitmap, matrix, paint);
		}

		@Override
		public void drawColor(int color) {
			colors.add(color);
			super.drawColor(color);
		}
	}

	public static class Holder extends FakeSurfaceHolder {
		private static final int NONE = 0, CREATING = 1, READY = 2, DESTROYED = 3;
		private volatile int state = NONE;
		private Bitmap surface;
		private long due;
		private volatile List<Shown> shown = Collections.emptyList();
		/** How often a canvas was asked for: a drawing thread runs. */
		public volatile int locks;

		/** Creates the surface and tells the callbacks, as the window manager does. */
		public void create(int width, int height) {
			surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			state = CREATING;
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getCallbacks()))
				callback.surfaceCreated(this);
			emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
			state = READY;
		}

		/** Takes a created surface away and tells the callbacks. */
		public void destroy() {
			if (state != READY)
				return;
			state = DESTROYED;
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getCallbacks()))
				callback.surfaceDestroyed(this);
		}

		/** What the last posted frame showed. */
		public List<Shown> shown() {
			return shown;
		}

		/** Waits until a balloon stands wholly on the surface. */
		public Shown balloon() throws InterruptedException {
			for (int i = 0; i < 1000; i++) {
				for (Shown shown : shown)
					if (Arrays.asList(MybabyballoongameActivity.ballonBitmaps).contains(shown.bitmap) && shown.y > 0
							&& shown.y + shown.bitmap.getHeight() < surface.getHeight() - 10)
						return shown;
				Thread.sleep(20);
			}
			throw new AssertionError("no balloon rose");
		}

		/** Whether the last frame showed a popped balloon's burst. */
		public boolean showsBurst() {
			for (Shown shown : shown)
				if (shown.bitmap == MybabyballoongameActivity.effect)
					return true;
			return false;
		}

		public synchronized Bitmap copy() {
			return surface.copy(Bitmap.Config.ARGB_8888, false);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			locks++;
			try {
				long wait = due - System.nanoTime() / 1000000;
				if (wait > 0)
					Thread.sleep(wait);
				// A canvas is handed out only once the surface has its size.
				while (state == CREATING)
					Thread.sleep(5);
			} catch (InterruptedException e) {
				return null;
			}
			due = System.nanoTime() / 1000000 + 16;
			return state == READY ? new Frame(surface) : null;
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			shown = ((Frame) canvas).shown;
		}
	}
}
