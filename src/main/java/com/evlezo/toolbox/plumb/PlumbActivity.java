package com.evlezo.toolbox.plumb;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;

/**
 * Plumb line: the line hangs from the top of the screen straight down by gravity, so it turns
 * against the screen by the device's tilt, and that angle is shown.
 */
public class PlumbActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {
    private ImageView mLine;
    private TextView mDegree;
    private SensorManager mSensorManager;
    private Sensor mAccSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plumb);

        findViewById(R.id.btn_home).setOnClickListener(this);
        mLine = findViewById(R.id.plumb_line);
        mDegree = findViewById(R.id.plumb_degree);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mAccSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The device's tilt from upright in the screen's plane, e.g. (4.9, 8.5) gives 30 degrees;
        // the line turns the other way about its top, so it keeps pointing down.
        float angle = (float) Math.toDegrees(Math.atan2(event.values[0], event.values[1]));
        mLine.setPivotX(mLine.getWidth() / 2f);
        mLine.setPivotY(0);
        mLine.setRotation(angle);
        mDegree.setText(getString(R.string.degree, Math.round(angle)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
