/*
 * A NumberPicker that restyles the text field children added to it. Every addView overload first
 * lets NumberPicker attach the child and then passes it to updateTextColor. Any child that is an
 * EditText gets black 24sp text, so the picker's editable number looks the same whichever overload
 * added it.
 */
package com.evlezo.toolbox.heightmeasure;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class AgoldNumberPicker extends NumberPicker {
    public AgoldNumberPicker(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AgoldNumberPicker(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AgoldNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgoldNumberPicker(Context context) {
        super(context);
    }
    
    /**
     * Each overload calls super before restyling, so the child is already attached when its text
     * is changed.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateTextColor(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        updateTextColor(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        updateTextColor(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateTextColor(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateTextColor(child);
    }
    
    /**
     * Only EditText children change, and other views pass through untouched. The size is given in
     * scaled pixels, so it follows the user's font scale setting.
     */
    public void updateTextColor(View v){
        if(v instanceof EditText) {
            ((EditText)v).setTextColor(Color.BLACK);
            ((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
    }

}
