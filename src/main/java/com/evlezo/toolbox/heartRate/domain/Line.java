package com.evlezo.toolbox.heartRate.domain;

import android.graphics.Color;

import java.util.List;

/**
 * A line through its points and how it is drawn. The setters return the line so calls can be
 * chained.
 */
public class Line {
    private List<PointValue> values;
    private int lineColor = Color.BLACK;
    private float lineWidth = 1;
    private int pointColor = Color.BLACK;
    private boolean cubic;
    private float pointRadius = 3;
    private boolean fill;
    private int fillColor = Color.LTGRAY;
    private boolean hasLabels;
    private int labelColor = Color.BLACK;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getLineColor() {
        return lineColor;
    }

    public Line setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /** In dp. */
    public float getLineWidth() {
        return lineWidth;
    }

    public Line setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public int getPointColor() {
        return pointColor;
    }

    public Line setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    public boolean isCubic() {
        return cubic;
    }

    /**
     * A cubic line is drawn as curves through its points instead of straight segments.
     */
    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    /** In dp. */
    public float getPointRadius() {
        return pointRadius;
    }

    public Line setPointRadius(float pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public boolean isFill() {
        return fill;
    }

    /**
     * A filled line has the area under it painted in the fill colour.
     */
    public Line setFill(boolean fill) {
        this.fill = fill;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public Line setFillColr(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public boolean isHasLabels() {
        return hasLabels;
    }

    /**
     * With labels, each point's label is written above it.
     */
    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public Line setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }
}
