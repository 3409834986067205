/*
 * A TextView that shows an int as its decimal digits; for example, setDigits(72) shows "72".
 */
package com.evlezo.toolbox.heartRate.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the measured rate as digits.
 */
public class DigitalGroupView extends TextView {

    public DigitalGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDigits(int digits) {
        setText(String.valueOf(digits));
    }
}
