/*
 * An image button that closes the app when it is dragged left until its left edge reaches the
 * screen edge. attachViews must run before any touch, because onTouchEvent uses the fade
 * animation, hint container and arrow it stores. Pressing shows the container and starts a
 * repeating arrow slide, and dragging moves the button with the finger. Releasing snaps the button
 * back and fades the container out over three seconds, after which ExitAnimationListener hides the
 * container and stops the arrow.
 */
package com.jallania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallania.mybabyballoongame.R;
import com.jallania.utility.ActivityManager;

public class SlideExitButton extends com.jallania.widget.ImageButton{
	private Animation fadeAnimation;
	private Animation shakeAnimation = null;
	private ExitAnimationListener exitListener;
	private int startX;
	private int touchOffset;
	private ActivityManager activity;
	private ImageView arrowView;
	private RelativeLayout container;
		
	public SlideExitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**	 
	 * @param _activity 액티비티 객체
	 * @param bottomLayout 드래그 중에 표시되는 레이아웃
	 * @param arrowImage 종료 방향을 안내하는 화살표 이미지
	 */
	public void attachViews(ActivityManager _activity, RelativeLayout bottomLayout, ImageView arrowImage) {
		activity = _activity;
		container = bottomLayout;
		arrowView = arrowImage;
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setDuration(3000);
		exitListener = new ExitAnimationListener();
		fadeAnimation.setAnimationListener(exitListener);
	}

	/**
	 * 중심으로 부터 왼쪽으로 드래그 하여 앱이 종료되도록 함.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The listener is detached first so that cancelling the fade does not hide the
				// container or stop the arrow.
				fadeAnimation.setAnimationListener(null);
				fadeAnimation.cancel();
				container.setVisibility(View.VISIBLE); // animation 취소되었을때.
	    		// Half the width, so the button's centre tracks the finger.
	    		touchOffset = this.getWidth()/2;
	    		// The left edge at press time serves as both the drag threshold and the snap-back
	    		// position.
	    		startX = this.getLeft();
	    		// 강제종료 안내 위해 화살표가 반복해서 움직이는것.
	    		if (shakeAnimation == null) {
	    			// Built once from the first press position: with a left of 600 and a
	    			// button_m_size of 96, the arrow travels 504 px to the left.
	    			shakeAnimation = new TranslateAnimation(0.0f, 
	    					-this.getLeft() + this.getResources().getDimensionPixelSize(R.dimen.button_m_size), 0.0f, 0.0f);
	    			shakeAnimation.setDuration(1000);
	    			shakeAnimation.setRepeatCount(Animation.INFINITE);
	    			shakeAnimation.setRepeatMode(-1);
	    		}
	    		arrowView.startAnimation(shakeAnimation);
			break;
	
			case MotionEvent.ACTION_MOVE:
				if (event.getRawX() < startX) {
					// With a raw X of 300 and a width of 100, the button is laid out from 250 to
					// 350.
					int X = (int) event.getRawX()-touchOffset;
					int Y = this.getTop();
					int newRight = X + this.getWidth();
					int newBottom = this.getBottom();
					this.layout(X, Y, newRight, newBottom);
					
					// Once the left edge reaches or passes zero, the activity's stopLockTask runs
					// and then exit.
					if (this.getLeft() <= 0) {
						activity.stopLockTask();
						activity.exit();
					}
				}
			break;
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_CANCEL: 
				container.startAnimation(fadeAnimation);
				// Reattached after the fade starts, so that its end three seconds later hides the
				// container.
				fadeAnimation.setAnimationListener(exitListener);
				this.layout(startX, getTop(),startX+getWidth(),getBottom());
				break;
		}
		invalidate();

		// Consuming every event keeps MOVE and UP events coming to this view after DOWN.
		return true;
	}
	
    class ExitAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			container.setVisibility(View.GONE);
			shakeAnimation.cancel();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
    }	
}
