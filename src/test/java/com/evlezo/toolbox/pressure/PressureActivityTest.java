/*
 * Sends one air pressure reading and checks the label shows it in hectopascals, rounded to one
 * decimal.
 */
package com.evlezo.toolbox.pressure;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.widget.TextView;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressureActivityTest {

    @Test
    public void showsTheSensorsPressureInHectopascals() {
        Device.addSensor(Sensor.TYPE_PRESSURE);
        PressureActivity activity = Device.openFromHome("Air pressure", PressureActivity.class).setup().get();

        Device.sendSensorEvent(Sensor.TYPE_PRESSURE, 1013.25f);
        // 1013.25 is exact in a float and rounds up to 1013.3.
        assertEquals("1013.3 hPa", ((TextView) activity.findViewById(R.id.pressure_value)).getText().toString());
    }
}
