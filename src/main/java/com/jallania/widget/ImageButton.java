/*
 * Gives the button a background bitmap from XML attributes: the constructor hands its attribute
 * set to set, which reads an image name and pixel size from ToggleButtonAttrs, loads the bitmap
 * through AssetLoader and installs it.
 */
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
		// Buttons built without XML attributes keep their default background.
		if(null == attrs) {
			return;
		}
		
		TypedArray array = null;
		try {
			array = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButtonAttrs);
			// The image attribute names the bitmap; width and height each default to button_s_size.
			Bitmap bitmap = AssetLoader.getResourceToBitmap(array.getString(R.styleable.ToggleButtonAttrs_image), array.getDimensionPixelSize(R.styleable.ToggleButtonAttrs_imageWidth, getResources().getDimensionPixelSize(R.dimen.button_s_size)), array.getDimensionPixelSize(R.styleable.ToggleButtonAttrs_imageHeight, getResources().getDimensionPixelSize(R.dimen.button_s_size)));
			setBackgroundDrawable(new BitmapDrawable(bitmap));
		} catch (Exception e) {
			
		} finally {
			// The array is recycled in finally, so it is released even when loading throws; it
			// stays null only if obtainStyledAttributes failed.
			if (array != null) {
				array.recycle();
			}
		}
	}
}
