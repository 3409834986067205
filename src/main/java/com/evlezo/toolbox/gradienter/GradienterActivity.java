/*
 * Runs a bubble level screen: while it is resumed it listens to the accelerometer and magnetic
 * field sensors. Each accelerometer reading is paired with the latest magnetic reading to get
 * pitch and roll in degrees. Both angles are shown rounded, and the bubble image slides away from
 * the layout centre in proportion to the tilt. Listeners are attached in onResume and removed in
 * onPause, so readings arrive only while the screen is in front. mBubbleCurX and mBubbleCurY keep
 * the last target offset so that each short animation starts where the previous one was aimed.
 */
package com.evlezo.toolbox.gradienter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;

public class GradienterActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {
    private TextView mHorizontalDegree;
    private TextView mVerticalDegree;
    private ImageView mBubble;
    private RelativeLayout mLayout;
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor, accSensor, magSensor;
    /**
     * Tilt in degrees that carries the bubble all the way to the layout edge. It is read from
     * resources and used as a divisor, so it must be nonzero.
     */
    private int mMaxDegree;
    /**
     * Last translation target of the bubble relative to its laid-out position. It starts at 0, the
     * centre, and is the start value of the next animation.
     */
    private float mBubbleCurX;
    private float mBubbleCurY;
    float maxDis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradienter);

        findViewById(R.id.btn_home).setOnClickListener(this);

        mHorizontalDegree = findViewById(R.id.horizental_degree);
        mVerticalDegree = findViewById(R.id.vertical_degree);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        mMaxDegree = getResources().getInteger(R.integer.gradienter_max_degree);

        mBubble = findViewById(R.id.iv_bubble);
        mLayout = findViewById(R.id.layout);

        accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors feed the same onSensorChanged at a rate meant for UI updates.
        mSensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, magSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this listener from every sensor at once, so no updates arrive while the screen
        // is hidden.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                onBackPressed();
                break;
        }
    }

    /**
     * Latest reading from each sensor, paired by calculateOrientation. Each starts as a zero array
     * until the first event of its type arrives.
     */
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Only an accelerometer event triggers a recompute; magnetic events just refresh
                // the stored field.
                accelerometerValues = event.values;
                calculateOrientation();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticFieldValues = event.values;
                break;
            case Sensor.TYPE_ORIENTATION:
                float[] values = event.values;
                float x = values[1];
                float y = values[2];
                Log.i("gradienter", "x = " + x + " y = " + y);
                // Uses the same mapping as calculateOrientation, but the event already carries
                // pitch and roll in degrees at indices 1 and 2.
                float dis_x = -(mLayout.getWidth()/2 - mBubble.getWidth()/2) * y / mMaxDegree;
                float dis_y = (mLayout.getHeight()/2 - mBubble.getHeight()/2) * x / mMaxDegree;
                mHorizontalDegree.setText(getString(R.string.degree, Math.round(x)));
                mVerticalDegree.setText(getString(R.string.degree, Math.round(y)));
                startAnimation(dis_x, dis_y);
                mBubbleCurX = dis_x;
                mBubbleCurY = dis_y;
                break;
            default:
                break;
        }
    }

    // Derives pitch and roll from the accelerometer and magnetic field readings
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] rotationMatrix = new float[9];
        // Returns false and leaves the matrix unfilled when gravity or field readings are
        // unusable, such as before the first magnetic event; the bubble then stays where it is.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticFieldValues)) {
            return;
        }
        SensorManager.getOrientation(rotationMatrix, values);
        // getOrientation fills azimuth, pitch and roll in radians. Pitch drives vertical motion
        // and roll drives horizontal motion.
        float x = (float) Math.toDegrees(values[1]);
        float y = (float) Math.toDegrees(values[2]);
		Log.i("gradienter", "x = " + x + " y = " + y);
		// The offset is the free travel (half the layout minus half the bubble, integer-divided)
		// scaled by tilt over mMaxDegree, with no clamp. For example, with a 600 px layout, a 100
		// px bubble, roll 15 and mMaxDegree 30: -(300-50)*15/30 = -125, so a positive roll moves
		// the bubble left. Before layout both widths are 0, so the offset is 0.
		float dis_x = -(mLayout.getWidth()/2 - mBubble.getWidth()/2) * y / mMaxDegree;
		float dis_y = (mLayout.getHeight()/2 - mBubble.getHeight()/2) * x / mMaxDegree;
        mHorizontalDegree.setText(getString(R.string.degree, Math.round(x)));
        mVerticalDegree.setText(getString(R.string.degree, Math.round(y)));
        startAnimation(dis_x, dis_y);
        // Stored after the animation starts, so the next animation begins from this target.
        mBubbleCurX = dis_x;
        mBubbleCurY = dis_y;
    }

    private void startAnimation(float xTo, float yTo) {
        // Both axes animate together over 100 ms, from the stored offset to the new one.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(mBubble, "translationX", mBubbleCurX, xTo);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(mBubble, "translationY", mBubbleCurY, yTo);
        AnimatorSet as = new AnimatorSet();
        as.play(moveX).with(moveY);
        as.setDuration(100L);
        as.start();
    }
}
