package com.jallania.mybabyballoongame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts a screen as Android would, with Robolectric as its host, lets it run for a few seconds and
 * writes what it shows to a PNG (-Dshot=FILE, default target/SCREEN.png). Not a test: surefire
 * runs it only when named, e.g. mvn test -Dtest=ScreenStart#screen1 (or #screen2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenStart {
	@Test
	public void screen1() throws Exception {
		show(MybabyballoongameActivity.class, "screen1");
	}

	@Test
	public void screen2() throws Exception {
		show(MainActivity.class, "screen2");
	}

	/** Starts the activity, gives its GameView a surface and runs it for seconds, then shoots it. */
	static Activity show(Class<? extends Activity> type, String name) throws Exception {
		// The host's media player plays the app's sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
		controller.windowFocusChanged(true);
		Activity activity = controller.get();
		View content = activity.findViewById(android.R.id.content);
		GameView game = find(content);
		HostSurface.Holder surface = HostSurface.of(game);
		surface.create(game.getWidth(), game.getHeight());
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		canvas.drawColor(Color.BLACK);
		int[] at = new int[2];
		game.getLocationInWindow(at);
		canvas.drawBitmap(surface.copy(), at[0], at[1], null);
		drawOver(content, game, canvas);
		String file = System.getProperty("shot", "target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file);
		surface.destroy();
		return activity;
	}

	static GameView find(View view) {
		if (view instanceof GameView)
			return (GameView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GameView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** Draws every view but the game, which shows through its surface. */
	private static void drawOver(View view, GameView game, Canvas canvas) {
		if (view == game || view.getVisibility() != View.VISIBLE)
			return;
		if (find(view) != null) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				drawOver(((ViewGroup) view).getChildAt(i), game, canvas);
			return;
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		canvas.save();
		canvas.translate(at[0], at[1]);
		view.draw(canvas);
		canvas.restore();
	}
}
