package com.evlezo.toolbox.handingpaint;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlePaintActivityTest {

    @Test
    public void dashedCrosshairTurnsByTheTilt() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        HandlePaintActivity activity = Device.openFromHome("Picture level", HandlePaintActivity.class).setup().get();

        Device.sendSensorEvent(Sensor.TYPE_ACCELEROMETER, 4.905f, 8.496f, 0f);
        assertEquals(30f, ((DashedLine) activity.findViewById(R.id.dashed_line)).mAngle, 0.1f);
        Device.sendSensorEvent(Sensor.TYPE_ACCELEROMETER, -9.81f, 0f, 0f);
        assertEquals(-90f, ((DashedLine) activity.findViewById(R.id.dashed_line)).mAngle, 0.1f);
    }
}
