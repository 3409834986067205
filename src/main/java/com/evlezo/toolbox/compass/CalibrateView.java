/*
 * Draws a tilt-calibration ring and records which 5-degree sectors of it the user has pushed a
 * ball past. updateCalibrateView turns two tilt values into a ball position and triggers a redraw.
 * onDraw sets the radius to a quarter of the view width, and drawBall both draws the ball and,
 * when the ball lies outside the radius, adds the sector it points at to mReachedSectors.
 * drawCompleteLine then shows reached sectors as long red ticks and the rest as short grey ticks.
 * checkCalibration reports success once 72 distinct sectors are recorded, and both it and
 * calibrationPause clear the state for a new run.
 */
package com.evlezo.toolbox.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class CalibrateView extends View {
    /**
     * Ring radius in pixels, recomputed as width / 4 on every draw; updateCalibrateView scales by
     * the value from the last draw.
     */
    private int mCircleRadii = 0;
    /**
     * Ball offset from the view centre in pixels, set by updateCalibrateView and reset to 0 by
     * checkCalibration and calibrationPause.
     */
    private float mPosX = 0;
    private float mPosY = 0;
    private Paint mPaint = new Paint();
    /**
     * Degrees per tick, so the full circle has 360 / 5 = 72 sectors.
     */
    private final int mLineSpace = 5;
    private boolean mViewInit = false;
    /**
     * Sector indices the ball has reached, each stored once; checkCalibration tests its size.
     */
    private ArrayList<Integer> mReachedSectors = new ArrayList<Integer>();

    public CalibrateView(Context context) {
        this(context, null);
    }

    public CalibrateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mViewInit = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCircleRadii = getWidth() / 4;
        drawBall(canvas);
    }

    private void drawCircleLine(Canvas canvas) {
        float horizontalCenter = getWidth() / 2;
        float verticalCenter = getHeight() / 2;
        float delsin;
        float delcon;
        int n;
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        for (int i = 0; i * mLineSpace < 360; i++) {
            delsin = (float) (mCircleRadii * Math.sin(i * mLineSpace * Math.PI / 180));
            delcon = (float) (mCircleRadii * Math.cos(i * mLineSpace * Math.PI / 180));
            float moresin = (float) (30 * Math.sin(i * mLineSpace * Math.PI / 180));
            float morecon = (float) (30 * Math.cos(i * mLineSpace * Math.PI / 180));
            boolean flag = false;
            n = 0;
            for (int j = 0; j < mReachedSectors.size(); j++) {
                int m = mReachedSectors.get(j);
                n = m + 18;
                Log.i("calib0425", "m=" + m + "  i=" + i);
                if (m == i) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                mPaint.setColor(Color.RED);
                delsin = (float) ((mCircleRadii + 15)
                        * Math.sin(i * mLineSpace * Math.PI / 180)) + mCircleRadii;
                delcon = (float) ((mCircleRadii + 15)
                        * Math.cos(i * mLineSpace * Math.PI / 180)) + mCircleRadii;
                moresin = (float) (40 * Math.sin(n * mLineSpace * Math.PI / 180));
                morecon = (float) (40 * Math.cos(n * mLineSpace * Math.PI / 180));
            } else {
                mPaint.setColor(Color.GRAY);
            }
            canvas.save();
            canvas.drawLine(horizontalCenter + delsin, verticalCenter + delcon, horizontalCenter + delsin + moresin,
                    verticalCenter + delcon + morecon, mPaint);
            canvas.restore();
        }
    }

    private void drawBall(Canvas canvas) {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        float px;
        float py;

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
        canvas.save();
        // Scales the tilt vector to the circle radius. updateCalibrateView replaces a (0, 0)
        // position with (radius, 0); mPosX alone may still be 0.
        px = (float) (mCircleRadii * mPosX / Math.sqrt(mPosX * mPosX + mPosY * mPosY));
        py = (float) (mCircleRadii * mPosY / Math.sqrt(mPosX * mPosX + mPosY * mPosY));
        if ((mPosX * mPosX + mPosY * mPosY) > (mCircleRadii * mCircleRadii)) {
            // Ball is outside the circle: record the 5-degree sector it points at
            float f = mCircleRadii * mCircleRadii + mCircleRadii * mCircleRadii
                    - ((mCircleRadii - px) * (mCircleRadii - px) + py * py);
            // By the law of cosines on the chord from (r, 0) to (px, py), both at distance r from
            // the centre, f is the cosine of the angle between them: px = r, py = 0 gives f = 1
            // and 0 degrees; px = 0, py = -r (above the centre on screen) gives f = 0 and 90
            // degrees.
            f = f / (2 * mCircleRadii * mCircleRadii);
            double a = Math.acos(f);
            // acos only covers 0 to 180 degrees, so points below the centre (py > 0) are mirrored
            // into 180 to 360; px = 0, py = r gives 270 degrees.
            if (py > 0) {
                a = 360 - Math.toDegrees(a);
            } else {
                a = Math.toDegrees(a);
            }
            // Five-degree sector index: for example, 90 degrees gives 18 and 270 degrees gives 54.
            int nn = (int) Math.floor(a / 5);
            if (!mReachedSectors.contains(nn)) {
                mReachedSectors.add(nn);
            }
            // A ball outside the ring is drawn 15 px beyond it, on the same line from the centre.
            px = (float) ((mCircleRadii + 15) * mPosX / Math.sqrt(mPosX * mPosX + mPosY * mPosY));
            py = (float) ((mCircleRadii + 15) * mPosY / Math.sqrt(mPosX * mPosX + mPosY * mPosY));
            canvas.drawCircle(centerX + px, centerY + py, 10, mPaint);
        } else {
            canvas.drawCircle(centerX + px, centerY + py, 10, mPaint);
        }
        canvas.restore();
        drawCompleteLine(canvas);
    }

    void drawCompleteLine(Canvas canvas) {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        float delsin = 0;
        float delcon = 0;
        float moresin = 0;
        float morecon = 0;
        float moresin40 = 0;
        float morecon40 = 0;
        int n = 0;
        int m = 0;
        for (int j = 0; j < mReachedSectors.size(); j++) {
            m = mReachedSectors.get(j);
            // Sectors are counted counterclockwise from +x, but the ticks use sin for x and cos
            // for y, which starts at +y, so adding 18 sectors (90 degrees) lines them up: sector 0
            // becomes 90 degrees, sin 1 and cos 0, a tick pointing right, which matches a ball at
            // (r, 0).
            n = m + 18;
            Log.i("20170424_angle", "show this nn in colection--->" + n);
            delsin = (float) ((mCircleRadii + 15) * Math.sin(n * mLineSpace * Math.PI / 180));
            delcon = (float) ((mCircleRadii + 15) * Math.cos(n * mLineSpace * Math.PI / 180));
            moresin40 = (float) (40 * Math.sin(n * mLineSpace * Math.PI / 180));
            morecon40 = (float) (40 * Math.cos(n * mLineSpace * Math.PI / 180));
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.RED);
            mPaint.setStrokeWidth(2);
            canvas.save();
            // Reached ticks start 15 px outside the ring and extend 40 px outward.
            canvas.drawLine(centerX + delsin, centerY + delcon, centerX + delsin + moresin40,
                    centerY + delcon + morecon40, mPaint);
            canvas.restore();
        }
        // Every sector index from 0 to 71 not yet reached gets a 20 px grey tick that starts on
        // the ring itself.
        for (int i = 0; i < 72; i++) {
            if (!mReachedSectors.contains(i)) {
                n = i + 18;
                delsin = (float) (mCircleRadii * Math.sin(n * mLineSpace * Math.PI / 180));
                delcon = (float) (mCircleRadii * Math.cos(n * mLineSpace * Math.PI / 180));
                moresin = (float) (20 * Math.sin(n * mLineSpace * Math.PI / 180));
                morecon = (float) (20 * Math.cos(n * mLineSpace * Math.PI / 180));

                mPaint.setAntiAlias(true);
                mPaint.setColor(Color.DKGRAY);
                mPaint.setStrokeWidth(2);
                canvas.save();
                canvas.drawLine(centerX + delsin, centerY + delcon, centerX + delsin + moresin,
                        centerY + delcon + morecon, mPaint);
                canvas.restore();
            }
        }
    }

    public void updateCalibrateView(float x, float y) {
        // The tilt values are swapped into screen axes, with x negated into screen y, and scaled
        // by 2(r + 10); with r = 100, an input longer than 100 / 220 (about 0.45) puts the ball
        // outside the ring and records a sector.
        mPosX = (mCircleRadii + 10) * 2 * y;
        mPosY = (mCircleRadii + 10) * 2 * x;
        mPosY = -mPosY;
        // A zero tilt would leave drawBall dividing 0 by 0, so the ball is placed at (r, 0); at
        // exactly the radius it is not outside the ring, so no sector is recorded.
        if (mPosX == 0 && mPosY == 0) {
            mPosX = mCircleRadii;
        }
        invalidate();
    }

    public boolean checkCalibration() {
        // mReachedSectors holds no duplicates, so 72 entries means 72 distinct sectors; success
        // also resets the ball and the list.
        if (mReachedSectors.size() >= 72) {
            mPosY = 0.0f;
            mPosX = 0.0f;
            mReachedSectors.clear();
            return true;
        }
        return false;
    }

    /**
     * Clears progress and the ball position without reporting a result.
     */
    public void calibrationPause() {
        mPosY = 0.0f;
        mPosX = 0.0f;
        mReachedSectors.clear();
    }
}
