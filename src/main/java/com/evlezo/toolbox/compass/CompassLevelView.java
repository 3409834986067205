/*
 * Draws the level bitmap at the view's centre, shifted by the two values that updateGXY stores and
 * truncates to whole numbers before it requests a redraw.
 */
package com.evlezo.toolbox.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evlezo.toolbox.R;

public class CompassLevelView extends ImageView{
    private float mGsensorX;
    private float mGsensorY;
    private static final float G_ACC = 9.8f;
    private int mDirectionRadius = 5;
    private Bitmap mLevelBitmap;

    public CompassLevelView(Context context) {
        super(context);
        mLevelBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.level);
        // A resource value of 0 falls back to 5, so onDraw never divides by zero.
        mDirectionRadius = getResources().getInteger(R.integer.direction_radius);
        if (mDirectionRadius == 0) {
            mDirectionRadius = 5;
        }
    }

    public CompassLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLevelBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.level);
        mDirectionRadius = getResources().getInteger(R.integer.direction_radius);
        if (mDirectionRadius == 0) {
            mDirectionRadius = 5;
        }
    }
    public CompassLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLevelBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.level);
        mDirectionRadius = getResources().getInteger(R.integer.direction_radius);
        if (mDirectionRadius == 0) {
            mDirectionRadius = 5;
        }
    }

    /**
     * A positive x value moves the bitmap right, and a positive y value moves it up because it is
     * subtracted; both offsets scale with the view's width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int x;
        int y;
        canvas.save();
        // The bitmap is centred and then shifted by (g / 9.8) × width / mDirectionRadius. With a
        // width of 500, mDirectionRadius of 5 and g = 9.8, the shift is 100 px.
        x = (getWidth() / 2) + (int) ((mGsensorX / G_ACC) * getWidth() / mDirectionRadius)
                - (mLevelBitmap.getWidth() / 2);
        y = (getHeight() / 2) - (int) ((mGsensorY / G_ACC) * getWidth() / mDirectionRadius)
                - (mLevelBitmap.getHeight() / 2);
        canvas.drawBitmap(mLevelBitmap, x, y, null);
        canvas.restore();

    }

    /**
     * The casts truncate, e.g. 9.7 is stored as 9.0, so the bitmap moves in whole-unit steps;
     * invalidate schedules onDraw with the new values.
     */
    public void updateGXY(float x,float y) {
        mGsensorX = (int) x;
        mGsensorY = (int) y;
        invalidate();
    }
}
