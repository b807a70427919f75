/*
 * Models one balloon that rises from below the screen, pops when touched and sometimes releases an
 * effect image that rises and then falls. GameView reuses a fixed pool of these. setMax and
 * setSound prepare a balloon, and setActive respawns it. After that, each frame's getBitmap,
 * getMatrix and drawEffect calls advance it, and hitTestPoint, called on touch, flips the state
 * those calls read.
 */
package com.jallania.mybabyballoongame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.os.Vibrator;

public class Balloon {
	//boolean
	private boolean isActive = false;
	private boolean isTouch = false;
	public static boolean isVibe = true;
	private boolean effected = false;
	private boolean isEffect = false;
	private boolean isEffectDown = false;
	
	//int
	private int widthMax = 0;
	private int heightMax = 0;
	private int right = 0;
	private int buttom = 0;
	/**
	 * Number of frames a popped balloon shows the pop image; getBitmap deactivates it on the 11th
	 * call after the touch.
	 */
	private int delay = 10;
	private int delayCount = 0;
	private int effectIndex; //0~4, then doubled to the sound index 0~8
	
	//float
	private float speed = 0;
	private float x = 0;
	private float y = 0;
	private float ex = 0;
	private float ey = 0;
	private float et; //,ey를 이동할 위치
	private float eSpeed = 1;

	//object
	private SoundPool soundPool;
	private int touchSound;
	private Vibrator vibe;
	GameView.VibeCallback vibeCallback;
	private Bitmap bmp = MybabyballoongameActivity.ballonBitmaps[0];
	private Bitmap effect = null;
	private Matrix matrix = new Matrix();
	private Matrix eMatrix;

	public Balloon(Context context, Vibrator _vibe) {
		vibe = _vibe;
		eMatrix = new Matrix();
	}
	
	public void setSound(SoundPool _pool, int _touch) {
		soundPool = _pool;
		touchSound = _touch;
	}
	
	/**
	 * Subtracting the bitmap width means a random x below widthMax keeps the balloon on screen;
	 * heightMax is both the spawn line and the floor an effect falls past.
	 */
	public void setMax(int width, int height) {
		widthMax = width-bmp.getWidth();
		heightMax = height;
	}
	
	public Bitmap getBitmap() {
		if(isTouch)
			if(++delayCount>delay)
				isActive = false;
		return bmp;
	}
	
	/**
	 * Only untouched balloons climb, so a popped one stays where it was hit until it deactivates.
	 */
	public Matrix getMatrix() {
		if(!isTouch) {
			y = y - speed;
			matrix.setTranslate(x, y);
			
			if(y<-bmp.getHeight())
				isActive = false;
			
			buttom = (int) (y+bmp.getHeight());
		}
	    return matrix;
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	public void setActive() {
		isEffect = false;
		delayCount = 0;
		isTouch = false;
		// Speed is 1.5 to under 3.5 pixels per frame times scale; a random 0.5 gives 2.5 × scale.
		speed = (float) (Math.random()*2+1.5)*MybabyballoongameActivity.scale;
		x = (float) (Math.random()*widthMax);
		y = heightMax;
		bmp = MybabyballoongameActivity.ballonBitmaps[(int) Math.floor(Math.random()*MybabyballoongameActivity.ballonBitmaps.length)];
		right = (int) (x+bmp.getWidth());
		buttom = (int) (y+bmp.getHeight());
		isActive = true;
	}
	
	/**
	 * The bounds are strict, so a point on an edge misses, and a popped balloon cannot be hit
	 * again until setActive.
	 */
	public boolean hitTestPoint(float _x, float _y) {
		if(!isTouch && _x>x && _x<right && _y>y && _y<buttom) {
			isTouch = true;
			try {
				soundPool.play(touchSound, 1.0f, 1.0f, 0, 0, 1.0f);
			} catch (Exception e) {
			}
			bmp = MybabyballoongameActivity.effect;
			if(vibeCallback != null) {
				vibeCallback.onVibe();
			} else if(isVibe) {
				vibe.vibrate(100);
			}
			if(Math.random()>0.5) {
				setEffect();
			}
			return true;
		}
		return false;
	}
	
	private void setEffect() {
		ey = y;
		et = y-70;
		effectIndex = (int) Math.floor(Math.random()*5);
		effect = MybabyballoongameActivity.effectBitmaps[effectIndex];
		ex = x;
		effectIndex = effectIndex*2;
		try {
			// effected alternates which sound of the pair plays, per balloon. If the first effect
			// picks image 3, sound 7 plays; the next effect plays the even sound of its own pair.
			if(effected)
				soundPool.play(GameView.effectSounds[effectIndex], 1.0f, 1.0f, 0, 0, 1.0f);
			else
				soundPool.play(GameView.effectSounds[effectIndex + 1], 1.0f, 1.0f, 0, 0, 1.0f);
		} catch (Exception e) {
		}
		effected = !effected;
		isEffect = true;
		isEffectDown = false;
	}
	
	public void drawEffect(Canvas canvas) {
		if(isTouch && isEffect) {
			eMatrix.setTranslate(ex, ey);
			if(isEffectDown) {
				ey = ey+eSpeed; 
				eSpeed = eSpeed+0.5f;
				if(ey>heightMax) 
					isEffect = false;
			} else {
				// Eases 20% of the remaining distance each frame, so 500 toward 430 gives 486.
				// Within a pixel of the target it starts falling, gaining 0.5 pixels of speed per
				// frame, and it keeps drawing after the balloon itself has gone.
				ey = (float) (ey+(et-ey)*0.2);
				if(et+1>ey) {
					isEffectDown = true;
					eSpeed = 1;					
				}
			}
			canvas.drawBitmap(effect, eMatrix, null);
		}
	}
}
