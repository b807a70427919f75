/*
 * Fills the activity's shared statics from the app's assets: init stores the asset manager and a
 * screen scale, then loads and scales the burst, six balloon and five character bitmaps through
 * getResourceToBitmap, which reads the asset manager init has just set, so init must run first.
 */
package com.jallania.utility;

import static com.jallania.mybabyballoongame.MybabyballoongameActivity.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;

/**
 * Loads the game's bitmaps from the assets into the statics that Balloon and GameView read, for
 * both screens, before their GameView is built.
 */
public class AssetLoader {
	public static void init(Activity activity) {
		assetManager = activity.getAssets();

		// The scale is the screen width over a 480-pixel base: a 360-wide screen gives 0.75, so a
		// balloon becomes 108 pixels wide.
		scale = activity.getWindowManager().getDefaultDisplay().getWidth() / 480.0f;

		// Capping at 1 means bitmaps are only ever shrunk: a 720-wide screen gives 1.5, kept at 1.
		if (scale > 1) {
			scale = 1;
		}

		effect = getResourceToBitmap("effect", (int) (201 * scale), (int) (205 * scale));

		int ballonWidth = (int) (144 * scale);
		int ballonheight0 = (int) (218 * scale);
		int ballonheight1 = (int) (224 * scale);
		int ballonheight2 = (int) (223 * scale);
		int ballonheight3 = (int) (214 * scale);
		int ballonheight4 = (int) (214 * scale);
		int ballonheight5 = (int) (218 * scale);

		ballonBitmaps = new Bitmap[6];
		ballonBitmaps[0] = getResourceToBitmap("balloon0", ballonWidth, ballonheight0);
		ballonBitmaps[1] = getResourceToBitmap("balloon1", ballonWidth, ballonheight1);
		ballonBitmaps[2] = getResourceToBitmap("balloon2", ballonWidth, ballonheight2);
		ballonBitmaps[3] = getResourceToBitmap("balloon3", ballonWidth, ballonheight3);
		ballonBitmaps[4] = getResourceToBitmap("balloon4", ballonWidth, ballonheight4);
		ballonBitmaps[5] = getResourceToBitmap("balloon5", ballonWidth, ballonheight5);

		int characterSize = (int) (144 * scale);

		effectBitmaps = new Bitmap[5];
		effectBitmaps[0] = getResourceToBitmap("char0", characterSize, characterSize);
		effectBitmaps[1] = getResourceToBitmap("char1", characterSize, characterSize);
		effectBitmaps[2] = getResourceToBitmap("char2", characterSize, characterSize);
		effectBitmaps[3] = getResourceToBitmap("char3", characterSize, characterSize);
		effectBitmaps[4] = getResourceToBitmap("char4", characterSize, characterSize);
	}

	public static Bitmap getResourceToBitmap(String filename, int dstWidth, int dstHeight) {
		Bitmap bitmap = null;
		try {
			// On an IOException the failure is logged and null is returned, so that array slot
			// holds null.
			bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(decode(assetManager.open(filename))), dstWidth, dstHeight, true);
		} catch (IOException e) {
			Log.d(tag, e.toString());
		}
		return bitmap;
	}
}
