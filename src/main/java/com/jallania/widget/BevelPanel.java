/*
 * A RelativeLayout that replaces its background when constructed, using a bevel drawable built by
 * BevelDrawableFactory from the cph dimension and two fixed blue tones.
 */
package com.jallania.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jallania.mybabyballoongame.R;

import common.BevelDrawableFactory;

public class BevelPanel extends RelativeLayout {

	/**
	 * Sets bevel panel's background to predefined background Drawable object.
	 */
	private void applyBevelBackground() {
		Drawable drawable = BevelDrawableFactory.create(getResources()
			.getDimensionPixelSize(R.dimen.cph), 
			Color.parseColor("#469aff"), 
			Color.parseColor("#1166cc"));
		setBackgroundDrawable(drawable);
	}

	public BevelPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The bevel is applied once here, so any background set later replaces it.
		applyBevelBackground();
	}
}
