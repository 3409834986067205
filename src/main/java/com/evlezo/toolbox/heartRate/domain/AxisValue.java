package com.evlezo.toolbox.heartRate.domain;

/**
 * One label on an axis.
 */
public class AxisValue {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
