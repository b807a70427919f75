package com.jallania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.jallania.mybabyballoongame.R;
import com.jallania.utility.AssetLoader;

public class ImageButton extends android.widget.ImageButton {
	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		set(attrs);
	}
	
	/**
	 * 애트리뷰트
	 */
	private void set(AttributeSet attrs) {
		// Without attributes, no bitmap is loaded and the default background stays.
		if(null == attrs) {
			return;
		}
		
		TypedArray array = null;
		try {
			array = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButtonAttrs);
			// Index 2 names the bitmap; indices 0 and 1 give width and height, each defaulting to
			// button_s_size.
			Bitmap bitmap = AssetLoader.getResourceToBitmap(array.getString(2), array.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.button_s_size)), array.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.button_s_size)));
			setBackgroundDrawable(new BitmapDrawable(bitmap));
		} catch (Exception e) {
			
		} finally {
			// Recycled even when loading throws.
			if (array != null) {
				array.recycle();
			}
		}
	}
}
