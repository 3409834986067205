/*
 * Draws a round gauge made of a faint full ring, a coloured arc whose sweep tracks the last value,
 * and the value as centred "db" text. setValue starts a 300 ms ease-out animation of the sweep
 * angle from the angle now shown to the new target. Each animation frame invalidates the view, and
 * onDraw reads the current size and repaints all three layers. Measurement falls back to 300 px
 * when the parent does not fix a size.
 */
package com.evlezo.toolbox.noise;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.evlezo.toolbox.R;

public class ProgressViewNew extends View {
    // 默认最小宽度
    private static final int DEFAULT_MIN_WIDTH = 300;

    /**
     * These colours are spread evenly around the circle by a SweepGradient whenever there is more
     * than one of them.
     */
    private int[] doughnutColors = {0xFF26A84B, 0xFFF7CF15,
            0xFFFF6600, 0xFFB00F26};
    private int circlebgcolor = 0x7F98A2A8;
    private int dbtextcolor = 0xFF021A27;

    private int width, height;
    /**
     * Sweep angle in degrees that is drawn now, 0 to 360 for values 0 to 140.
     */
    private float currentValue = 0;
    private Paint paint = new Paint();

    private int mFontSize = 0;

    /**
     * The label takes the new value at once while the arc is still animating toward it.
     */
    private int volume = 0;

    private ValueAnimator mAnimator;

    public ProgressViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFontSize = context.getResources().getDimensionPixelSize(R.dimen.noise_font_size);
    }

    // reset width and height
    private void resetParams(){
        width = getWidth();
        height = getHeight();
    }

    private void initPaint(){
        paint.reset();
        paint.setAntiAlias(true);//抗锯齿
    }

    // 设置当前值
    public void setValue(float value){

        // 140 db fills the whole circle, e.g. a level of 70 gives an arc of 180 degrees. The
        // animation starts from the angle now shown, and a new value cancels any animation still
        // running, so only one moves the arc.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final ValueAnimator vaAnimator = ValueAnimator.ofFloat(currentValue, 360 * value/140);
        volume = (int)value;
        vaAnimator.setDuration(300);
        vaAnimator.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                // Cubic ease-out: an input of 0.5 gives 1 - 0.125 = 0.875, so most of the movement
                // happens early.
                return 1-(1-input)*(1-input)*(1-input);
            }
        });

        vaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (float)vaAnimator.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator = vaAnimator;
        vaAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        resetParams();
        initPaint();

        // 甜甜圈宽度
        float doughnutWidth = Math.min(width, height) / 2 * 0.15f;
        paint.setStrokeWidth(doughnutWidth / 2);

        // draw background
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circlebgcolor);
        paint.setAntiAlias(true);
        // Centres a square on the shorter side and insets it by half the ring width; a 400×300
        // view with a ring width of 22.5 gives 61.25, 11.25, 338.75, 288.75.
        RectF rectF = new RectF((width > height ? Math.abs(width - height)/2 : 0) + doughnutWidth/2,
                (height > width ? Math.abs(height - width)/2 : 0) + doughnutWidth/2,
                width - (width > height ? Math.abs(width - height)/2 : 0) - doughnutWidth/2,
                height - (height > width ? Math.abs(height - width)/2 : 0) - doughnutWidth/2);
        canvas.drawArc(rectF, 0, 360, false, paint);

        // draw progress
        initPaint();
        // rotate so the arc starts on the left side
        canvas.rotate(-180, width/2, height/2);
        paint.setStrokeWidth(doughnutWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        //设置单色或者渐变
        if(doughnutColors.length > 1){
            // 渐变
            paint.setShader(new SweepGradient(width / 2, height / 2, doughnutColors, null));
        }else{
            paint.setColor(doughnutColors[0]);
        }
        // The arc runs clockwise from the rotated start point through currentValue degrees.
        canvas.drawArc(rectF, 0f, currentValue, false, paint);

        // draw text
        int fontSize = mFontSize;
        //恢复画布旋转
        canvas.rotate(180, width/2, height/2);
        initPaint();
        paint.setColor(dbtextcolor);
        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.CENTER);//使文字居中
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent puts the middle of the glyphs on
        // the view's centre line.
        float baseLine = height/2 - (metrics.descent + metrics.ascent) / 2;//垂直居中
        canvas.drawText(volume + "db", width/2, baseLine, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //wrap_content 才有效
        setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
    }

    /**
     * wrap_content 模式下的宽高
     */
    private int measure(int measureSpec){
        // EXACTLY takes the parent's size, AT_MOST caps 300 at it (a limit of 200 gives 200), and
        // UNSPECIFIED keeps 300.
        int result = DEFAULT_MIN_WIDTH;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST){
            result = Math.min(result, specSize);
        }
        return result;
    }
}
