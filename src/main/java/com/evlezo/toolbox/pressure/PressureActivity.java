/*
 * Shows the atmospheric pressure from the device's default pressure sensor in a text view, and the
 * home button closes the screen as Back would. The sensor is looked up once in onCreate,
 * registered in onResume and unregistered in onPause, so readings arrive only while the screen is
 * in front.
 */
package com.evlezo.toolbox.pressure;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;

/**
 * Shows the air pressure that the pressure sensor reads, in hPa.
 */
public class PressureActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {
    private TextView mPressure;
    private SensorManager mSensorManager;
    private Sensor mPressureSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure);

        findViewById(R.id.btn_home).setOnClickListener(this);
        mPressure = findViewById(R.id.pressure_value);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device with no pressure sensor.
        mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI asks for a rate suited to updating views; the matching unregister in
        // onPause stops the sensor from running while the screen is hidden.
        mSensorManager.registerListener(this, mPressureSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this listener from every sensor it was registered for.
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
        // For TYPE_PRESSURE, values[0] is the pressure in hPa, passed as the float argument of the
        // pressure_value format string.
        mPressure.setText(getString(R.string.pressure_value, event.values[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
