/*
 * Draws a burst of eight squares flying outward from one point and shrinking each frame. The
 * caller calls drawEffect once per frame and drops the effect once it returns true.
 */
package com.jallania.mybabyballoongame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DrawEffect {
    private Paint paint;
    float size;
    private int alpha = 255;
    private int[] xs, ys;
    int wideStep, narrowStep;

    /**
     * wideStep makes the four axis squares travel about 1.5 times as far per frame as the diagonal
     * ones; for example, step 3 gives ceil(4.5) = 5.
     */
    public DrawEffect(int x, int y, float size, int step) {
        paint = new Paint();
        paint.setColor(Color.rgb(0xff, getRandomColor(), 0));
        xs = new int[]{x, x, x, x, x, x, x, x};
        ys = new int[]{y, y, y, y, y, y, y, y};
        wideStep = (int) Math.ceil(1.5f * step);
        narrowStep = step;
        this.size = size;
    }

    private int getRandomColor() {
        return (int) (Math.random() * 255);
    }

    /**
     * Indices 0, 2, 4 and 6 move along +x, +y, -x and -y, while 1, 3, 5 and 7 move diagonally.
     * Size shrinks by 0.9 after drawing, so a starting size of 10 reports done on the 16th call.
     */
    public boolean drawEffect(Canvas canvas) {
        xs[0] += wideStep;
        xs[4] -= wideStep;
        xs[1] = xs[7] += narrowStep;
        xs[3] = xs[5] -= narrowStep;

        ys[2] += wideStep;
        ys[6] -= wideStep;
        ys[1] = ys[3] += narrowStep;
        ys[7] = ys[5] -= narrowStep;
        for (int i = 0; i < 8; i++)
            canvas.drawRect(xs[i], ys[i], xs[i] + size, ys[i] + size, paint);
        size *= 0.9;
        return (size < 2);
    }
}
