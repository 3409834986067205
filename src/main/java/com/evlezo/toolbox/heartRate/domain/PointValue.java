package com.evlezo.toolbox.heartRate.domain;

/**
 * One point of a line; x and y run from 0 to 1 across the chart.
 */
public class PointValue {
    private float x;
    private float y;
    private String label;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
