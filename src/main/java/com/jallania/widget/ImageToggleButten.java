/*
 * A toggle button drawn as one of two bitmaps, chosen by its checked state. The bitmaps are loaded
 * once from XML attributes during construction, and every setChecked call swaps the background to
 * match.
 */
package com.jallania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.jallania.mybabyballoongame.R;
import com.jallania.utility.AssetLoader;

public class ImageToggleButten extends ToggleButton {
	public final String tag = "ImageToggleButten";
	private BitmapDrawable mOnDrawable = null;
	private BitmapDrawable mOffDrawable = null;
	
    public ImageToggleButten(Context context, AttributeSet attrs) {
    	super(context, attrs);
		set(attrs);		
	}

	private void set(AttributeSet attrs) {
		// Without attributes no bitmaps load, and the platform background stays.
		if (attrs == null) return;
		
		TypedArray a = null;
    	try {
    		a = getContext().obtainStyledAttributes(attrs, R.styleable.ToggleButtonAttrs);
    		// The image attribute names the off image, imageOn the on image. Both sizes default to
    		// button_m_size.
    		int width = a.getDimensionPixelSize(R.styleable.ToggleButtonAttrs_imageWidth, getResources().getDimensionPixelSize(R.dimen.button_m_size));
    		int height = a.getDimensionPixelSize(R.styleable.ToggleButtonAttrs_imageHeight, getResources().getDimensionPixelSize(R.dimen.button_m_size));
    		
    		mOffDrawable = new BitmapDrawable(AssetLoader.getResourceToBitmap(
    				a.getString(R.styleable.ToggleButtonAttrs_image), 
    				width, height));
    		mOnDrawable = new BitmapDrawable(AssetLoader.getResourceToBitmap(
    				a.getString(R.styleable.ToggleButtonAttrs_imageOn), 
    				width, height));
    		// Shows the image for the checked state that the superclass constructor has already
    		// set.
    		updateBackground();
    		
    	} catch (Exception e) {
    		
    	} finally {
    		if (a != null) a.recycle();
    	}
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateBackground();
	}

	private void updateBackground() {
		// This guards calls made before both bitmaps exist, including after a failed or
		// attribute-less construction.
		if (mOnDrawable != null && mOffDrawable != null) {
			setBackgroundDrawable(isChecked() ? mOnDrawable : mOffDrawable);
		}
	}
}
