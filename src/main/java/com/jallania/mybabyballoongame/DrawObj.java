/*
 * Holds one bitmap sprite that rises by speed pixels per render and reports when it has left the
 * top of the canvas. set reuses the object after recycling its previous bitmap.
 */
package com.jallania.mybabyballoongame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DrawObj {
    private Bitmap bitmap;
    public int x, y, h, speed;

    public void set(Bitmap bitmap, int s, int x, int y, int speed) {
        recycle();
        h = s;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    /**
     * Returns the stored h rather than the bitmap's height, while getWidth reads the width from
     * the bitmap itself.
     */
    public int getHeight() {
        return h;
    }

    /**
     * Returns true without drawing once y is above minus the bitmap height, meaning the whole
     * bitmap is off the top; otherwise it moves the sprite up and then draws it.
     */
    public boolean render(Canvas canvas) {
        if (y < -bitmap.getHeight())
            return true;
        y -= speed;
        canvas.drawBitmap(bitmap, x, y, null);
        return false;
    }

    /**
     * The instanceof test also rejects a null bitmap, so calling this before any set does nothing.
     */
    public void recycle() {
        if (bitmap instanceof Bitmap)
            bitmap.recycle();
    }
}
