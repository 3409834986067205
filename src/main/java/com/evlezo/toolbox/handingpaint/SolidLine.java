/*
 * Draws a fixed white crosshair: one horizontal and one vertical line through the centre of the
 * view, placed from the sizes recorded in the last measure pass.
 */
package com.evlezo.toolbox.handingpaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SolidLine extends View {
	int measureWidth, measureHeight;
    /**
     * Paint is created once and configured in the constructor as 5 px white strokes, rather than
     * rebuilt on every draw.
     */
    Paint solidPaint = new Paint();
    public SolidLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        solidPaint.setColor(Color.WHITE);
        solidPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas starts at the view's own top-left corner, wherever the view sits in its parent.
        float x_start = 0;
        float y_start = measureHeight / 2;
        float x_stop = measureWidth;
        float y_stop = measureHeight / 2;
        canvas.drawLine(x_start, y_start, x_stop, y_stop, solidPaint);
        // Vertical line at half the width, spanning the full height. Integer halving rounds down
        // for odd sizes, so on a 101 px view it sits at x 50.
        canvas.drawLine(measureWidth / 2, 0, measureWidth / 2, measureHeight, solidPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes are read from the spec the parent offered, not from getMeasuredWidth or
        // getMeasuredHeight.
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        measureHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
