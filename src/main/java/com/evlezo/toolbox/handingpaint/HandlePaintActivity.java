package com.evlezo.toolbox.handingpaint;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;

/**
 * Hanging-picture level: the dashed crosshair turns by the device's tilt against the fixed solid
 * one, so it stays level while the device is turned.
 */
public class HandlePaintActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {
    private DashedLine mDashedLine;
    private SensorManager mSensorManager;
    private Sensor mAccSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handing_paint);

        findViewById(R.id.btn_home).setOnClickListener(this);
        mDashedLine = findViewById(R.id.dashed_line);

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
        // Gravity in the screen's plane: upright gives (0, 9.8), and the angle is how far the
        // device is turned from upright, e.g. (4.9, 8.5) gives 30 degrees.
        float x = event.values[0];
        float y = event.values[1];
        mDashedLine.update((float) Math.toDegrees(Math.atan2(x, y)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
