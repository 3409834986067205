/*
 * Shows a two-pointer protractor whose reading is the difference between the two pointer angles.
 * Each pointer follows touches around a pivot at (mWidth/2, mHeight), with mWidth and mHeight
 * supplied by onSizeChanged. Both touch handlers share arc1 and arc2, so moving either pointer
 * refreshes the same text.
 */
package com.evlezo.toolbox.protractor;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlezo.toolbox.R;

import java.text.DecimalFormat;

public class DrawView extends FrameLayout
{
    private float mWidth;
    private float mHeight;
    private TextView textView;
    private ImageView pointer1;
    private ImageView pointer2;
    /**
     * arc1 and arc2 start at 135 and 45, so their difference is 90, matching the text initRes
     * shows before any touch.
     */
    private float arc1 = 135;
    private double angle1 = 90;//角度,不是弧度
    private float arc2 = 45;
    private double angle2 = 90;//角度,不是弧度

    private DecimalFormat df;

    public DrawView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Child views exist only once inflation finishes, so the formatter and the initRes lookups run
     * here, before any touch or restore formats a reading.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mWidth = this.getWidth();
        mHeight = this.getHeight();

        df = new DecimalFormat("#0.00");
        initRes();
    }

    @Override
    protected Parcelable onSaveInstanceState ()
    {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState (Parcelable state)
    {
        super.onRestoreInstanceState(state);
        textView.setText(df.format(Math.abs(arc1 - arc2)) + getResources().getString(R.string.degree_pro));
        pointer1.setRotation((float) (90 - angle1));
        pointer2.setRotation((float) (90 - angle2));
    }

    /**
     * mWidth changes only when the width itself changed, while mHeight always comes from the
     * cir_height dimension rather than h; these two values fix the pivot the handlers use.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw)
            mWidth = w;
        mHeight = (int)getResources().getDimension(R.dimen.cir_height);
        requestLayout();
        invalidate();
    }

    public void initRes()
    {
        textView = findViewById(R.id.text);
        textView.setText("90" + getResources().getString(R.string.degree_pro));

        pointer1 = findViewById(R.id.pointer1);
        pointer2 = findViewById(R.id.pointer2);

        pointer1.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.e("log","1touch");
                float x = event.getRawX();
                float y = event.getRawY();
                Log.e("xy", "x = " + x + " y = " + y);
                // Touches below the baseline are clamped onto it, keeping the angle between 0 and
                // 180 degrees.
                if (y > mHeight)
                {
                    y = mHeight;
                }
                // Slope from the pivot to the raw touch point: with mWidth 1080 and a touch 200 px
                // right of centre and 200 px above the baseline it is 1, giving 45 degrees. A
                // touch exactly at centre divides by zero, giving infinity and so 90.
                angle1 = (mHeight - y) / (x - mWidth / 2);
                angle1 = (float) Math.atan(angle1) * 180 / Math.PI;
                // atan returns -90..90, so touches left of centre come out negative and are
                // shifted by 180: 200 px left and 200 px up gives -45, then 135.
                if (angle1 < 0)
                {
                    angle1 = angle1 + 180;
                }
                // On the baseline left of centre the slope is -0, which yields -0 rather than 180
                // and escapes the previous check, so this case is forced to 180.
                if (x < mWidth / 2 && y >= mHeight)
                {
                    angle1 = 180;
                }
                arc1 = (float) angle1;
                textView.setText(df.format(Math.abs(arc1 - arc2)) + getResources().getString(R.string.degree_pro));
                // View rotation is clockwise with 0 meaning unrotated, so 90 - angle leaves a
                // 90-degree pointer upright and turns a 180-degree one 90 degrees
                // counter-clockwise.
                pointer1.setRotation((float) (90 - angle1));
                return true;
            }
        });

        // Same calculation as the first pointer, writing angle2 and arc2 instead.
        pointer2.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.e("log","2touch");
                float x = event.getRawX();
                float y = event.getRawY();
                Log.e("xy", "x = " + x + " y = " + y);
                if (y > mHeight)
                {
                    y = mHeight;
                }
                angle2 = (mHeight - y) / (x - mWidth / 2);
                angle2 = (float) Math.atan(angle2) * 180 / Math.PI;
                if (angle2 < 0)
                {
                    angle2 = angle2 + 180;
                }
                if (x < mWidth / 2 && y >= mHeight)
                {
                    angle2 = 180;
                }
                arc2 = (float) angle2;
                textView.setText(df.format(Math.abs(arc1 - arc2)) + getResources().getString(R.string.degree_pro));
                pointer2.setRotation((float) (90 - angle2));
                return true;
            }
        });
    }
}
