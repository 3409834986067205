/*
 * Checks the level tool's read-outs and bubble for a device pitched 30 degrees with no roll. It
 * opens the screen with an accelerometer and a compass added, sends one compass event and then one
 * accelerometer event, and runs the main looper for 200 ms. Only then are the two degree labels
 * and the bubble's translation read.
 */
package com.evlezo.toolbox.gradienter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GradienterActivityTest {

    @Test
    public void showsPitchAndRollAndMovesTheBubble() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        Device.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        GradienterActivity activity = Device.openFromHome("Gradienter", GradienterActivity.class).setup().get();

        // Top edge raised by 30 degrees, no roll.
        Device.sendSensorEvent(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
        // 4.905 and 8.496 are 9.81 times sin 30° and cos 30°, so gravity is split between y and z
        // as on a device whose top edge is raised 30 degrees.
        Device.sendSensorEvent(Sensor.TYPE_ACCELEROMETER, 0f, 4.905f, 8.496f);
        // Runs any work posted to the main thread within 200 ms of looper time, so the views show
        // the event's result before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("-30°", ((TextView) activity.findViewById(R.id.horizental_degree)).getText().toString());
        assertEquals("0°", ((TextView) activity.findViewById(R.id.vertical_degree)).getText().toString());
        View bubble = activity.findViewById(R.id.iv_bubble);
        View layout = activity.findViewById(R.id.layout);
        // Full travel from the centre to the edge is 30 degrees, so the bubble reaches the top.
        assertEquals(-(layout.getHeight() / 2 - bubble.getHeight() / 2), bubble.getTranslationY(), 1f);
        assertEquals(0f, bubble.getTranslationX(), 1f);
        // Keeps the offset check above meaningful: with a zero-height layout and bubble, the
        // expected offset and the translation would both be 0 and would match.
        assertTrue(layout.getHeight() > 0);
    }
}
