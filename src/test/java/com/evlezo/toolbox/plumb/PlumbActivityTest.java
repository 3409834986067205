/*
 * Tilts the device 30 degrees to the left through the accelerometer and checks the plumb line's
 * rotation, its pivot at the top edge and the degree label.
 */
package com.evlezo.toolbox.plumb;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.widget.TextView;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlumbActivityTest {

    @Test
    public void lineHangsAgainstTheTiltAndShowsTheAngle() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        PlumbActivity activity = Device.openFromHome("Plumb line", PlumbActivity.class).setup().get();

        // x = -9.81 sin 30° and y = 9.81 cos 30°, a 30 degree tilt that the line turns against as
        // -30.
        Device.sendSensorEvent(Sensor.TYPE_ACCELEROMETER, -4.905f, 8.496f, 0f);
        assertEquals(-30f, activity.findViewById(R.id.plumb_line).getRotation(), 0.1f);
        assertEquals(0f, activity.findViewById(R.id.plumb_line).getPivotY(), 0f);
        assertEquals("-30°", ((TextView) activity.findViewById(R.id.plumb_degree)).getText().toString());
    }
}
