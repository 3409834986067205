package com.evlezo.toolbox.heartRate.domain;

import android.graphics.Color;

import java.util.List;

/**
 * A chart axis: its labels, spread evenly along it, and how it is drawn. The setters return the
 * axis so calls can be chained.
 */
public class Axis {
    private List<AxisValue> values;
    private int axisColor = Color.GRAY;
    private int textColor = Color.DKGRAY;
    private boolean hasLines;
    private boolean showText = true;

    public Axis(List<AxisValue> values) {
        this.values = values;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public int getAxisColor() {
        return axisColor;
    }

    public Axis setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public boolean isHasLines() {
        return hasLines;
    }

    /**
     * With lines, each label gets a grid line across the chart.
     */
    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean isShowText() {
        return showText;
    }

    public Axis setShowText(boolean showText) {
        this.showText = showText;
        return this;
    }
}
