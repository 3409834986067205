/*
 * Takes two tilt readings and saves them as the low-point and high-point angles. The accelerometer
 * and magnetometer readings are smoothed, turned into a pitch angle, and kept in an eight-slot
 * ring buffer. A tap on the image posts a message to the handler. The handler averages the buffer
 * and saveAngleValue saves that average for the current step. After the first save the image and
 * tip text change. After the second, MeasureResultActivity is started. Sensors are registered only
 * between onResume and onPause.
 */
package com.evlezo.toolbox.heightmeasure;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlezo.toolbox.MainActivity;
import com.evlezo.toolbox.R;

public class MeasuringTargetActivity extends Activity implements SensorEventListener {

    /**
     * Starts at 2, meaning the low angle is next. saveAngleValue moves it to 3 and then 4. At 4
     * both angles are stored.
     */
    private int mCurrentStep = 2;
    private TextView mTipsText;
    private ImageView mImage;

    private SensorManager mSensorManager;
    private Sensor mAcceleroMeter;
    private Sensor mMagnetoMeter;

    private final int MAX_SAMPLE_SIZE = 8;
    private final int MSG_USER_CLICKED_IMAGE = 1;

    /**
     * Created on the thread that builds the activity, so taps are handled on that thread's looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_USER_CLICKED_IMAGE){
                if(saveAngleValue()){
                    // saveAngleValue has already advanced the step. A value of 3 here means the
                    // low angle was just saved.
                    if(mCurrentStep == 3){
                        changeImageViewWithAnimation();
                    }else if(mCurrentStep == 4){
                        Intent intent = new Intent(MeasuringTargetActivity.this, MeasureResultActivity.class);
                        startActivity(intent);
                    }
                }else{
                    mImage.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    Toast.makeText(MeasuringTargetActivity.this, R.string.toast_device_position_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_measuring_target);

        // Keeps the screen on while the user aims.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        mAcceleroMeter = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetoMeter = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.height_measure_step_view_in_anim);
        mTipsText = findViewById(R.id.tips);
        mImage = findViewById(R.id.image_view_tips);
        mImage.setAnimation(anim_in);

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("zzb", "Image clicked !");
                mHandler.sendEmptyMessage(MSG_USER_CLICKED_IMAGE);
            }
        });

        ImageButton btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeasuringTargetActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors report to this one listener. onSensorChanged tells them apart by sensor
        // type.
        mSensorManager.registerListener(this, mAcceleroMeter, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mMagnetoMeter, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    /**
     * The tip text stays empty while the new image animates in, and the last-step text appears
     * only when the animation ends.
     */
    private void changeImageViewWithAnimation(){
        Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.height_measure_step_view_in_anim);
        anim_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTipsText.setText("");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mTipsText.setText(R.string.last_step_text_in_activity);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mImage.setImageResource(R.drawable.height_measure_last_step_view);
        mImage.startAnimation(anim_in);

    }


    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    /**
     * Ring buffer of pitch samples in radians. Slots that have not been written yet still hold 0
     * and count toward the average.
     */
    private float[] mAngleValues = new float[MAX_SAMPLE_SIZE];
    private int mIndex = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Low-pass filter: each reading adds 20% to the running value. For example, a
                // running value of 0 and a reading of 9.8 give 1.96.
                final float alpha = 0.8f;
                mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0];
                mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1];
                mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                final float alpha = 0.8f;
                mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0];
                mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1];
                mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2];
            }

            if (mGravity != null && mGeomagnetic != null) {
                float[] R = new float[9];
                float[] I = new float[9];
                // When no rotation matrix can be formed, no sample is stored.
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                        mGeomagnetic);
                if (success) {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    // Wrapping before the write keeps the index between 0 and 7. The increment
                    // after the write may reach 8, and the next sample wraps it again.
                    mIndex = mIndex % MAX_SAMPLE_SIZE;
                    mAngleValues[mIndex] = orientation[1];      // Pitch angle
                    mIndex++;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Works on a copy of the buffer. It always divides by all eight slots, whether or not each has
     * been written.
     */
    private float getAverageAngleValue(){
        float[] temp = mAngleValues.clone();
        float sum = 0f;
        for(float angle : temp){
            Log.i("zzb", "" + angle);
            sum += angle;
        }
        return sum / MAX_SAMPLE_SIZE;
    }

    /**
     * Takes the absolute value, so tilting up or down gives the same angle. For example, an
     * average of -0.6 rad is -34.4°, which is saved as 34.4. Only values strictly between 0 and 90
     * are accepted, and only at steps 2 or 3. In every other case it returns false.
     */
    private boolean saveAngleValue(){
        float angleValue = getAverageAngleValue();
        double degree = Math.abs(Math.toDegrees(angleValue));
        if(degree > 0 && degree < 90){
            if(mCurrentStep == 2){
                Log.i("zzb", "save low point degree: " + degree);
                HeightMeasureUtils.saveLowPointAngle(this, (float)degree);
                mCurrentStep++;
                return true;
            }else if(mCurrentStep == 3){
                Log.i("zzb", "save high point degree: " + degree);
                HeightMeasureUtils.saveHighPointAngle(this, (float)degree);
                mCurrentStep++;
                return true;
            }
        }
        Log.i("zzb", "degree not accept: " + degree);
        return false;
    }


}
