/*
 * Draws the game on a SurfaceView from its own render thread, while a Timer thread respawns
 * balloons from a pool of fifteen and touch events pop them. surfaceCreated starts both threads
 * through resume and then builds the sound pool that every balloon gets. surfaceChanged passes the
 * screen size on, and surfaceDestroyed and pause stop both threads. The balloon list and each
 * balloon's state are read and changed from the render, timer and UI threads, and effectSounds is
 * static so Balloon can read it.
 */
package com.jallania.mybabyballoongame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String tag = "GameView";
	private CustomViewThread CVThread;
	
	private int rectSize;
	private int rectTotalSize;
	private int rectGap;
	
	private Paint paint;
	
	private ArrayList<Balloon> balloons;
	private int balloonTotal = 15;
	private Timer timer = null;
	private int balloonIndex = 0;

	private int bgColorMin = 204;
	private int bgNext = 0;
	private int bgPrev = 1;
	private int[] bgColors = {bgColorMin,bgColorMin,255};
	//R,G,B

	private SoundPool soundPool;
	private int touchSound;
	public static int[] effectSounds; //0,1 ~ 8,9
	
	private Vibrator vibe;
	private boolean hasSurface = false;

	/**
	 * Told of each pop instead of the balloon's own buzz, once set.
	 */
	public interface VibeCallback {
		void onVibe();
	}

	public GameView(Context context) {
		this(context, null);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		CVThread = new CustomViewThread(getHolder());
		vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		effectSounds = new int[10];
		balloons = new ArrayList<Balloon>();

		for (int i = 0; i < balloonTotal; i++) {
			balloons.add(new Balloon(getContext(), vibe));
		}
		
		paint = new Paint();
		paint.setColor(Color.WHITE);
		Log.i(tag, "GameView");
	}

	/**
	 * Each run walks the pool from balloonIndex and activates the first inactive balloon. While
	 * all are active it keeps cycling with a 500 ms sleep per step, which holds the timer thread
	 * until one frees up.
	 */
	class Task extends TimerTask {
		public void run() {
			Balloon balloon;
			while(true) {
				balloon = balloons.get(balloonIndex);
				if(!balloon.isActive()) {
					balloon.setActive();
					break;
				} else {
					if(++balloonIndex>=balloonTotal) {
						balloonIndex = 0;
					}
			    }
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	class CustomViewThread extends Thread {
		private SurfaceHolder surfaceholder;
		private volatile boolean running = false;

		public CustomViewThread(SurfaceHolder sh) {
			surfaceholder = sh;
		}

		public void setRunning(boolean run) {
			running = run;
		}

		@Override
		public void run() {
			Canvas c;
			while (running) {
				c = null;
				try {
					// lockCanvas can return null; onDraw then throws, the error is logged and the
					// frame is skipped, and only a canvas that was actually locked is posted back.
					c = surfaceholder.lockCanvas(null);
					synchronized (surfaceholder) {
						onDraw(c);
					}
				} catch (Exception e) {
					Log.d(tag, e.toString());
				} finally {
					if (c != null) {
						surfaceholder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		for (int i = 0; i < balloonTotal; i++) {
			balloons.get(i).setMax(width, height);
		}
		
		// Each background cell is a fifth of the width, and each square fills 80% of its cell from
		// a 20% inset. For example, a width of 720 gives cells of 144 and a first square from 28
		// to 115.
		rectTotalSize = width/5;
		rectSize = (int) (rectTotalSize*0.8);
		rectGap = (int) (rectTotalSize*0.2);
	}

	public void setVibeCallback(VibeCallback callback) {
		for (int i = 0; i < balloonTotal; i++) {
			balloons.get(i).vibeCallback = callback;
		}
	}

	/**
	 * Starts drawing and spawning again, only while a surface exists.
	 */
	public void resume() {
		if (!hasSurface)
			return;
		// A Thread cannot be started twice, so one that is not alive is replaced before start.
		if (!CVThread.isAlive()) {
			CVThread = new CustomViewThread(getHolder());
		}
		CVThread.setRunning(true);
		CVThread.start();
		
		if (timer instanceof Timer) {
			timer.cancel();
		}
		// A cancelled Timer takes no new tasks, so a fresh one is made; the first spawn runs at
		// once, then every 700 ms.
		timer = new Timer();
		timer.scheduleAtFixedRate(new Task(), new Date(), 700);
	}

	/**
	 * Stops drawing and spawning until resume.
	 */
	public void pause() {
		boolean retry = true;
		CVThread.setRunning(false);
		while (retry) {
			try {
				// Retries the join until the render thread has ended, so no frame is drawn once
				// pause returns.
				CVThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}
		if (timer instanceof Timer) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Stops for good and lets go of the callback; the sounds go with the surface.
	 */
	public void release() {
		pause();
		// With no callback, balloons fall back to their own vibration when isVibe is set.
		setVibeCallback(null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		resume();

		// The pool allows ten streams at once. It is built after resume has started the threads,
		// so a pop before setSound meets a null pool, which Balloon's try around play absorbs.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		touchSound = soundPool.load(getContext(), R.raw.touch, 1);
		
		effectSounds[0] = soundPool.load(getContext(), R.raw.a0, 1);
		effectSounds[1] = soundPool.load(getContext(), R.raw.a1, 1);
		effectSounds[2] = soundPool.load(getContext(), R.raw.b0, 1);
		effectSounds[3] = soundPool.load(getContext(), R.raw.b1, 1);
		effectSounds[4] = soundPool.load(getContext(), R.raw.c0, 1);
		effectSounds[5] = soundPool.load(getContext(), R.raw.c1, 1);
		effectSounds[6] = soundPool.load(getContext(), R.raw.d0, 1);
		effectSounds[7] = soundPool.load(getContext(), R.raw.d1, 1);
		effectSounds[8] = soundPool.load(getContext(), R.raw.e0, 1);
		effectSounds[9] = soundPool.load(getContext(), R.raw.e1, 1);
		
		for (int i = 0; i < balloonTotal; i++) {
			balloons.get(i).setSound(soundPool, touchSound);
		}
		Log.i(tag, "surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		pause();
		
		soundPool.release();
		soundPool = null;
		Log.i(tag, "surfaceDestroyed");
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getBgColor());
		for (int i = 0; i < getWidth(); i = i + rectTotalSize) {
			for (int j = 0; j < getHeight(); j = j + rectTotalSize) {
				canvas.drawRect(rectGap + i, rectGap + j, rectSize + i, rectSize + j, paint);
			}
		}
		Balloon balloon;
		for (int i = 0; i < balloonTotal; i++) {
			balloon = balloons.get(i);
			// getBitmap and getMatrix each advance the balloon by one frame, so the drawing rate
			// sets both the climb speed and the pop delay.
			if(balloon.isActive())
				canvas.drawBitmap(balloon.getBitmap(), balloon.getMatrix(), null);
			balloon.drawEffect(canvas);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * Fades one channel step per frame: channel bgPrev drops to 204, then bgNext rises to 255,
	 * then both indices rotate. From (204,204,255), red rises to give (255,204,255), then blue
	 * drops, then green rises; the result is packed as opaque ARGB.
	 */
	private int getBgColor() {
		if(bgColors[bgPrev]>bgColorMin)
			bgColors[bgPrev]--;
		else if(bgColors[bgNext]<255)
			bgColors[bgNext]++;
		else {
			bgPrev++;
			bgNext++;
			if(bgPrev>2)
				bgPrev = 0;
			if(bgNext>2)
				bgNext = 0;
		}
		return 0xFF000000 + bgColors[0]*65536 + bgColors[1]*256 + bgColors[2];
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        //터치가 발생한 포인터
        int action = event.getAction();
 
        //여러개 터치 처리..
        switch ( action & MotionEvent.ACTION_MASK)
        {
            // The pointer index of this action sits in the bits above the low byte, hence the
            // shift.
            case MotionEvent.ACTION_POINTER_DOWN:
                {
                    //n번째의 터치가 일어났음.
                    //터치된 포인터의 인덱스 얻기
                    int actionIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    event.findPointerIndex(actionIndex);
                    // Scans from the last balloon down, because later balloons are drawn on top,
                    // and stops at the first hit, so one touch pops at most one balloon.
                    for(int i=balloonTotal-1;i>-1;i--) {
                    	if(balloons.get(i).hitTestPoint(event.getX(actionIndex), event.getY(actionIndex)))
                    		break;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                //첫번째 포인터는 ActionDonw 으로 확인할수 있다.
                for(int i=balloonTotal-1;i>-1;i--) {
                	if(balloons.get(i).hitTestPoint(event.getX(), event.getY()))
                		break;
                }
                break;
        }
 
        return true;
    }
}
