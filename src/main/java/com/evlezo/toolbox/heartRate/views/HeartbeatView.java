/*
 * Draws a red heart sized as a share of the view's smaller side and pulses it with a ValueAnimator
 * running between 0.8 and 1.0. startAnim replaces any running animator, and each animation frame
 * stores the scale and redraws. The end listener clears mAnimator and tells the listener, both
 * when a run ends by itself and when stopAnim cancels it.
 */
package com.evlezo.toolbox.heartRate.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The heart that beats while a measurement runs. With the camera a run ends by itself after the
 * 10 s measurement; with the heart-rate sensor it beats until stopAnim. Each end of a run calls
 * onAnimFinished.
 */
public class HeartbeatView extends View {

    public interface HeartBeatAnimImpl {
        void onAnimFinished();
    }

    private static final long BEAT_DURATION = 500;
    /** Beats in one camera measurement: 20 beats of 500 ms make 10 s. */
    private static final int CAMERA_BEATS = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeart = new Path();
    private HeartBeatAnimImpl mListener;
    private ValueAnimator mAnimator;
    private boolean mHeartSensor;
    /**
     * Starts at the animator's low end, so the heart is drawn before any run.
     */
    private float mScale = 0.8f;

    public HeartbeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    public void setHeartBeatAnimListener(HeartBeatAnimImpl listener) {
        mListener = listener;
    }

    public void setHeartSensorType(boolean heartSensor) {
        mHeartSensor = heartSensor;
    }

    public void startAnim() {
        // Cancelling a running animator fires its end listener, so the listener hears
        // onAnimFinished for the replaced run before the new one starts.
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
        mAnimator.setDuration(BEAT_DURATION);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // The repeat count is counted after the first play, so CAMERA_BEATS - 1 gives CAMERA_BEATS
        // plays; with REVERSE, these plays alternate between growing and shrinking.
        mAnimator.setRepeatCount(mHeartSensor ? ValueAnimator.INFINITE : CAMERA_BEATS - 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so that a later stopAnim does nothing for a run that has already ended.
                mAnimator = null;
                if (mListener != null) {
                    mListener.onAnimFinished();
                }
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 200 by 300 px view at scale 0.8 gives a 160 px box, inset 20 px from the left
        // and 70 px from the top.
        float size = Math.min(getWidth(), getHeight()) * mScale;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mHeart.reset();
        // The outline starts at the bottom tip, curves up the left lobe to the notch a quarter
        // down the box, then mirrors down the right lobe to the tip; control points outside the
        // box round the lobes.
        mHeart.moveTo(left + size / 2, top + size);
        mHeart.cubicTo(left - size / 4, top + size / 2, left + size / 4, top - size / 6, left + size / 2, top + size / 4);
        mHeart.cubicTo(left + size * 3 / 4, top - size / 6, left + size * 5 / 4, top + size / 2, left + size / 2, top + size);
        canvas.drawPath(mHeart, mPaint);
    }
}
