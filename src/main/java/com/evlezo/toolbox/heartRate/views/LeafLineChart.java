/*
 * Draws everything in onDraw: the X axis along the bottom, the Y axis at the left, then each line
 * on top, inside a plot rectangle inset by fixed dp margins. Axes and lines come from setters and
 * appear only after show or another invalidate; any left null is skipped. One Paint is shared by
 * every step, so each step sets the style, colour and alignment it draws with.
 */
package com.evlezo.toolbox.heartRate.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evlezo.toolbox.heartRate.domain.Axis;
import com.evlezo.toolbox.heartRate.domain.Line;
import com.evlezo.toolbox.heartRate.domain.PointValue;
import com.evlezo.toolbox.heartRate.views.support.Chart;

import java.util.List;

/**
 * Line chart: the axes with their labels spread evenly along them, and each line through its
 * points, whose x and y run from 0 to 1 over the chart area.
 */
public class LeafLineChart extends View implements Chart {
    private Axis axisX;
    private Axis axisY;
    private List<Line> lines;
    /**
     * Shared by all drawing; text size is set once here, and everything else is set by each step.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp; every margin, width and offset below is scaled by it.
     */
    private final float density;

    public LeafLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // 12 dp text, in pixels.
        paint.setTextSize(12 * density);
    }

    @Override
    public void setAxisX(Axis axisX) {
        this.axisX = axisX;
    }

    @Override
    public Axis getAxisX() {
        return axisX;
    }

    @Override
    public void setAxisY(Axis axisY) {
        this.axisY = axisY;
    }

    @Override
    public Axis getAxisY() {
        return axisY;
    }

    /**
     * The list is kept, not copied, so changes to it show on the next redraw.
     */
    public void setChartData(List<Line> lines) {
        this.lines = lines;
    }

    /**
     * Only asks for a redraw; onDraw reads whatever data was set before.
     */
    public void show() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The plot area is inset 40 dp on the left for Y labels and 24 dp on the other sides. For
        // example, at density 2 on a 400 by 300 px view it runs from x 80 to 352 and y 48 to 252.
        float left = 40 * density;
        float top = 24 * density;
        float right = getWidth() - 24 * density;
        float bottom = getHeight() - 24 * density;
        if (axisX != null) {
            drawAxisX(canvas, left, top, right, bottom);
        }
        if (axisY != null) {
            drawAxisY(canvas, left, top, right, bottom);
        }
        if (lines != null) {
            for (Line line : lines) {
                // Lines get the plot's width and height rather than its right and bottom, since
                // point fractions scale by them.
                drawLine(canvas, line, left, top, right - left, bottom - top);
            }
        }
    }

    /** Position of label i of count along a length, the first at 0 and the last at the end. */
    private static float step(int i, int count, float length) {
        // Example: 5 labels over 200 px sit at 0, 50, 100, 150 and 200; a single label sits at 0,
        // which avoids dividing by zero.
        return count > 1 ? length * i / (count - 1) : 0;
    }

    private void drawAxisX(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(axisX.getAxisColor());
        // The axis line runs along the bottom of the plot.
        canvas.drawLine(left, bottom, right, bottom, paint);
        int count = axisX.getValues().size();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float x = left + step(i, count, right - left);
            if (axisX.isHasLines()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisX.getAxisColor());
                // Each grid line spans the full plot height at its label.
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (axisX.isShowText()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisX.getTextColor());
                // Labels are centred under their position, 16 dp below the axis.
                canvas.drawText(axisX.getValues().get(i).getLabel(), x, bottom + 16 * density, paint);
            }
        }
    }

    private void drawAxisY(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(axisY.getAxisColor());
        canvas.drawLine(left, top, left, bottom, paint);
        int count = axisY.getValues().size();
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            // Y labels count upward from the bottom, so label 0 sits at the axis corner.
            float y = bottom - step(i, count, bottom - top);
            if (axisY.isHasLines()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisY.getAxisColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisY.isShowText()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisY.getTextColor());
                // Right-aligned 6 dp left of the axis and moved 4 dp down so the text sits about
                // level with its position.
                canvas.drawText(axisY.getValues().get(i).getLabel(), left - 6 * density, y + 4 * density, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, Line line, float left, float top, float width, float height) {
        List<PointValue> values = line.getValues();
        // An empty line draws nothing, not even points.
        if (values.isEmpty()) {
            return;
        }
        float bottom = top + height;
        Path path = new Path();
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < values.size(); i++) {
            // Example: x 0.5 and y 0.25 on a 200 by 100 px plot with left 80 and top 48 map to 180
            // and 123.
            float x = left + values.get(i).getX() * width;
            float y = bottom - values.get(i).getY() * height;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (line.isCubic()) {
                // Both control points sit halfway across, so the curve leaves and meets each
                // point level.
                float midX = (lastX + x) / 2;
                path.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            // Kept for the next segment's control points and for closing the fill.
            lastX = x;
            lastY = y;
        }
        if (line.isFill()) {
            // The fill is a copy of the path, closed down to the plot bottom under the last point
            // and back under the first, so the stroked path stays open.
            Path fill = new Path(path);
            fill.lineTo(lastX, bottom);
            fill.lineTo(left + values.get(0).getX() * width, bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line.getFillColor());
            // Alpha is set after setColor because setColor replaces it; 64 of 255 makes the fill
            // about a quarter opaque.
            paint.setAlpha(64);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        // The line gives its width in dp; it is turned into pixels here.
        paint.setStrokeWidth(line.getLineWidth() * density);
        paint.setColor(line.getLineColor());
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Points and labels are drawn last, at the same positions as the path, so they sit over
        // the line and fill.
        for (PointValue value : values) {
            float x = left + value.getX() * width;
            float y = bottom - value.getY() * height;
            paint.setColor(line.getPointColor());
            canvas.drawCircle(x, y, line.getPointRadius() * density, paint);
            if (line.isHasLabels() && value.getLabel() != null) {
                paint.setColor(line.getLabelColor());
                // Labels are centred 8 dp above the point's centre; points with no label get none.
                canvas.drawText(value.getLabel(), x, y - 8 * density, paint);
            }
        }
    }
}
