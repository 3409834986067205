/*
 * Custom view that plots a line chart of readings, scrolling right to left, over coloured level
 * bands, with level names and five minute labels beneath. Callers feed one reading at a time
 * through ComputeLinePosFromLevel or ComputeLinesPosition. Each maps the value to a y coordinate,
 * steps the x position left, appends the point to mPointX/mPointY and invalidates. onDraw then
 * paints the bands, the polyline and the time labels in that order. All geometry depends on sizes
 * set in onMeasure and again in initMeasure when the window gains focus. mViewHeigth excludes the
 * mTimeHeight strip kept for the labels.
 */
package com.evlezo.toolbox.gas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import libcore.icu.LocaleData;

public class GasDisplayView extends View {

    private final String TAG = "GasDisplayView";
    private int mViewWidth;
    private int mViewHeigth;
    public static final int mLoopTime = 2;
    /**
     * X and y of the newest point, carried between readings so each call steps left from the last
     * one.
     */
    private int mPosx = 0;
    private int mPosy = 0;
    private Paint mPaint;
    private Resources mRes = null;
    private Canvas mCanvas = null;
    private Point[] mPoints;
    private Object mLock = new Object();
    /**
     * Left and right margin in pixels; points and bands lie between mStartX and mViewWidth -
     * mStartX.
     */
    private int mStartX = 128;
    private int mAverageWidth;
    private int mAverageHeigth;
    private Path mCurvePath;
    private String mTimeString = null;
    /**
     * Pixels kept below the plot for time labels, subtracted from the measured height.
     */
    private int mTimeHeight = 24;
    /**
     * Parallel lists: index i of both forms one point, and they are cleared together when the
     * trace wraps.
     */
    private List<Integer> mPointX;
    private List<Integer> mPointY;

    public GasDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(6.0f);
        mPointX = new ArrayList<Integer>();
        mPointY = new ArrayList<Integer>();
        // mViewWidth is still 0 here, so this gives -64. The first reading therefore falls below
        // mStartX and takes the wrap path, which starts the trace at mViewWidth - mStartX with
        // empty lists.
        mPosx = mViewWidth - mStartX / 2;
        mCurvePath = new Path();
        
        mRes = context.getResources();
        mCalendar = Calendar.getInstance(TimeZone.getDefault());
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // The returned string is discarded, so mTimeString stays null and no labels draw until
        // ComputeLinesPosition first runs.
        getSmallTime();
    }

    private void DrawBackground(Canvas canvas) {
        Log.d(TAG, "<DrawBackground>." + ".mViewWidth = " + mViewWidth +
            ",mViewHeigth = " + mViewHeigth);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Band i spans from mViewHeigth - i*h up to mViewHeigth - (i+1)*h, so band 0 sits at the
        // bottom. For example, with mViewHeigth 476 and h 95, band 1 covers y 286 to 381.
        for (int i = 0; i < GasConfig.mBackgroundColor.length; i++) {
            paint.setColor(GasConfig.mBackgroundColor[i]);
            canvas.save();
            canvas.drawRect(mStartX, mViewHeigth - i * mAverageHeigth, 
                mViewWidth - mStartX, mViewHeigth - (i + 1) * mAverageHeigth, 
                paint);
            canvas.restore();
        }
        
        String[] airLevel = {"0", "150", "500", "1500", "5000", "6000"};
        Paint gasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gasPaint.setTextSize(38);
        gasPaint.setTextAlign(Paint.Align.RIGHT);
        gasPaint.setColor(Color.BLACK);

        Rect tempTextHeight = new Rect();
        
        gasPaint.setTextAlign(Paint.Align.LEFT);
        gasPaint.setTextSize(28);
        gasPaint.setColor(Color.DKGRAY);
        
        // Level names, centred horizontally at the bottom of each band
        for (int i = 0; i < GasConfig.mAirLevel.length; i++) {
            String level = mRes.getString(GasConfig.mAirLevel[i]);
            gasPaint.getTextBounds(level, 0, level.length(), tempTextHeight);
            int levelHeight = tempTextHeight.height();
            int levelWidth = tempTextHeight.width();
            // Centring over the full width gives the same centre as the inset plot, because the
            // margins are equal on both sides.
            int startX = (mViewWidth - levelWidth) / 2;
            // Baseline 8 px above band i's lower edge keeps the name inside that band.
            int startY = mViewHeigth - i * mAverageHeigth - 8;
            canvas.save();
            canvas.drawText(level, startX, startY, gasPaint);
            canvas.restore();
        }
    }
         
    private void drawCurveChart(Canvas canvas) {
        // A polyline needs at least two points, so with fewer nothing is drawn.
        if (mPointX.size() < 2 || mPointY.size() < 2) {
            return;
        }
        synchronized (mLock) {
            mCurvePath.reset();
            mCurvePath.moveTo(mPointX.get(0), mPointY.get(0));
            for (int i = 0; i < mPointX.size(); i++) {
                mCurvePath.lineTo(mPointX.get(i), mPointY.get(i));
            }
            canvas.save();
            canvas.drawPath(mCurvePath, mPaint);
            canvas.restore();
        }
    }
    
    private Calendar mCalendar;
    
    private void drawTime(Canvas canvas) {
        // Labels start 4 px below the plot, inside the mTimeHeight strip; the text height added
        // when drawing makes that the top of the text.
        int baseY = mViewHeigth + 4;
        // Centre of the rightmost label, half a margin in from the right edge.
        int baseX = mViewWidth - mStartX / 2;
        int column = 5;
        String timeString = mTimeString;
        if (timeString == null) {
            return;
        }
        
        Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setTextAlign(Paint.Align.RIGHT);
        timePaint.setTextSize(28);
        timePaint.setColor(Color.DKGRAY);
        Rect tempTextHeight = new Rect();
        
        // Five labels one minute apart, laid out from right to left
        for (int i = 0; i < 5; i++) {
            // The hour and minute are the two numbers, whatever separates them in the locale's
            // pattern (':' or '.', for example).
            String hourStringOri = timeString.split("\\P{Nd}+")[0];
            String minuteStringOri = timeString.split("\\P{Nd}+")[1];
            int hourInt = Integer.valueOf(hourStringOri);
            int minuteInt = Integer.valueOf(minuteStringOri);
            // Label i is i minutes after mTimeString and sits i columns further left. Because the
            // trace starts at the right and moves left, the times increase in the same direction
            // as the trace.
            minuteInt = minuteInt + i;
            // Minute carry, e.g. 10:58 with i = 3 becomes "11:1", since values are not
            // zero-padded; 23:58 becomes "0:1".
            if (minuteInt >= 60) {
               hourInt = (hourInt + 1) % 24;
               minuteInt = minuteInt - 60;
            }
            hourStringOri = String.valueOf(hourInt);
            minuteStringOri = String.valueOf(minuteInt);
            String timeStringTemp = hourStringOri + ":" + minuteStringOri;
            
            timePaint.getTextBounds(timeStringTemp, 0, timeStringTemp.length(), tempTextHeight);
            int timeHeight = tempTextHeight.height();
            int timeWidth = tempTextHeight.width();
            // Spacing between labels. For example, width 720 with mStartX 128 gives (720 - 64 -
            // 128) / 5 = 105 px.
            int perColumn = (mViewWidth - mStartX / 2 - mStartX) / column;
            // With RIGHT alignment set above, startX is where the text ends, not where it begins.
            int startX = baseX - i * perColumn - timeWidth / 2;
            canvas.save();
            canvas.drawText(timeStringTemp, startX, baseY + timeHeight, timePaint);
            canvas.restore();
        }
    }
    
    /**
     * Works in tenths so float readings can use the integer table {0, 3.0, 4.0, 5.0, 10.0}. For
     * example, 3.5 with bounds 3 and 4 gives tenths 35, band 1, levelValue 1 and valueLevel 5.
     * With h 95 that makes currentHeigth 95 + 9*5 = 140, so y = 476 - 140 = 336. rightLevel must
     * exceed leftLevel, or levelValue is 0 and the division throws ArithmeticException.
     */
    public void ComputeLinePosFromLevel(int leftLevel, int rightLevel, float currentValue) {
        int[] airLevel = {0, 30, 40, 50, 100};
        int tenths = (int)(currentValue * 10);
        int arrayLevel = 0;
        // Find the highest band whose lower bound the value reaches
        for (arrayLevel = airLevel.length - 1; arrayLevel >= 0;  arrayLevel--) {
            if (tenths >= airLevel[arrayLevel]) {
               break;
            }
        }
            
        // Reduces to rightLevel - leftLevel, which is one tenth of the band span in tenths, so
        // valueLevel counts tenth-steps through the band.
        int levelValue = (rightLevel * 10 - leftLevel * 10) / 10;
        int valueLevel = (tenths - leftLevel * 10) / levelValue;
        int currentHeigth = arrayLevel * mAverageHeigth +
             (mAverageHeigth / 10) * valueLevel;
        
        mPosy = mViewHeigth - currentHeigth;
        // Step per reading is ((width - 64) / 300) * 2, for example 656 / 300 = 2, giving 4 px at
        // width 720. Widths under 364 give a step of 0, so the trace does not move.
        mPosx = mPosx - ((mViewWidth - mStartX / 2) / 300) * 2;
        // Passing the left margin restarts the trace at the right edge and drops its history;
        // unlike ComputeLinesPosition, the time labels are left as they were.
        if (mPosx < mStartX) {
           mPosx = mViewWidth - mStartX;
           mPointY.clear();
           mPointX.clear();
        }
        // Keeps the point 10 px inside the plot when the value falls below zero, where the band
        // index becomes -1, or rises past the top band.
        if (mPosy >= mViewHeigth) {
            mPosy = mViewHeigth - 10;
        } else if (mPosy < 0) {
            mPosy = 10;
        }
        mPointX.add(mPosx);
        mPointY.add(mPosy);
        invalidate();
    }
    
    /**
     * Same mapping as ComputeLinePosFromLevel, but on raw integers against {0, 150, 500, 1500,
     * 5000, 6000}. For example, 800 with bounds 500 and 1500 gives band 2, levelValue 100 and
     * valueLevel 3, so height is 2h + (h/10)*3. rightLevel - leftLevel must be at least 10, or
     * levelValue is 0 and the division throws.
     */
    public void ComputeLinesPosition(int leftLevel, int rightLevel, int currentValue) {
        int[] airLevel = {0, 150, 500, 1500, 5000, 6000};
        int i = 0;
        for (i = airLevel.length - 1; i >= 0;  i--) {
            if (currentValue >= airLevel[i]) {
               break;
            }
        }
            
        int levelValue = (rightLevel - leftLevel) / 10;
        int valueLevel = (currentValue - leftLevel) / levelValue;
        int currentHeigth = i * mAverageHeigth +
             (mAverageHeigth / 10) * valueLevel;
        
        mPosy = mViewHeigth - currentHeigth;
        // The first reading and each wrap below capture the clock, so the labels show when the
        // current sweep began.
        if (mTimeString == null) {
            mTimeString = getSmallTime();
        }
        mPosx = mPosx - ((mViewWidth - mStartX / 2) / 300) * 2;
        if (mPosx < mStartX) {
           mPosx = mViewWidth - mStartX;
           mPointY.clear();
           mPointX.clear();
           mTimeString = getSmallTime();
        }
        if (mPosy >= mViewHeigth) {
            mPosy = mViewHeigth - 10;
        } else if (mPosy < 0) {
            mPosy = 10;
        }
        mPointX.add(mPosx);
        mPointY.add(mPosy);
        invalidate();
    }
    
    private final String getSmallTime() {
        Context ctx = getContext();
        DateFormat.is24HourFormat(ctx, 0);
        // timeFormat_Hm is the locale's hour-and-minute pattern; the current time is formatted
        // with it in the default time zone.
        LocaleData d = LocaleData.get(ctx.getResources().getConfiguration().locale);
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(d.timeFormat_Hm);
        String time = sdf.format(mCalendar.getTime());
        Log.i("gasdebug", "<GasDisplayView>, getSmallTime(), Time = " + time);
        return time;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        // Bands first so the line draws over them, then the labels in the strip below.
        DrawBackground(canvas);
        drawCurveChart(canvas);
        drawTime(canvas);
    }
    
    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        if (isFocus) {
            // Re-reads the laid-out size on focus gain, using the same derivation as onMeasure.
            initMeasure();
        }
        super.onWindowFocusChanged(isFocus);
    }
    
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = this.getMeasuredWidth();
        mViewHeigth = this.getMeasuredHeight() - mTimeHeight;

        // Heights are split into fifths, but only four bands are drawn. For example, measured
        // height 500 gives mViewHeigth 476 and h 95, so the bands fill 380 px and the top 96 px
        // stays unfilled.
        mAverageHeigth = mViewHeigth / 5;
        mAverageWidth = mViewWidth / 12;
    }

    private void initMeasure() {
        mViewWidth = this.getWidth();
        mViewHeigth = this.getHeight() - mTimeHeight;
        mAverageHeigth = mViewHeigth / 5;
        mAverageWidth = mViewWidth / 12;
    }
}
