/*
 * Draws a blue dashed crosshair through the centre of the view, rotated by an angle. Callers set
 * the angle through update, which stores it and requests a redraw.
 */
package com.evlezo.toolbox.handingpaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View {
	int measureWidth, measureHeight;
	float mAngle;
	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		Path pathV = new Path();
		Path pathH = new Path();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#1080c3"));
		paint.setStrokeWidth(5);
		// Dashes are 30 px long with 10 px gaps.
		paint.setPathEffect(new DashPathEffect(new float[] { 30, 10 }, 0));
		// Lines run from -2000 to 2000 so that after rotation they still cross a view smaller than
		// that span.
		pathH.moveTo(-2000, measureHeight / 2);
		pathH.lineTo(2000, measureHeight / 2);
		pathV.moveTo(measureWidth / 2, -2000);
		pathV.lineTo(measureWidth / 2, 2000);
		// Rotation about the centre is applied before drawing, so both paths turn together by
		// mAngle degrees.
		canvas.rotate(mAngle, measureWidth / 2, measureHeight / 2);
		canvas.drawPath(pathH, paint);
		canvas.drawPath(pathV, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// onDraw centres the cross on these sizes, taken straight from the specs the parent
		// passes.
		measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		measureHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	public void update(float angle) {
		mAngle = angle;
		invalidate();
	}
}
