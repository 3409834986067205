/*
 * Tests the gas monitor screen, which reads a gas sensor service on its own looper,
 * mServiceLooper, and shows the results on the main thread. Each test first sets the property that
 * makes the home grid list the entry. The service object comes from the context, and its
 * setGasData string supplies the readings. The main looper and the service looper are stepped
 * separately, to control when the sensor is switched on, when a poll runs and when its result
 * reaches the views.
 */
package com.evlezo.toolbox.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.agold.server.AServiceManager;
import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GasMonitorTest {

    /** Lets the next poll of the sensor run on the service thread and its result reach the screen. */
    private static void nextPoll(GasMonitor monitor) {
        // Advances the main clock to the next scheduled poll. The service looper then runs the
        // read, and the final idle applies the result it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1890));
        Looper serviceLooper = ReflectionHelpers.getField(monitor, "mServiceLooper");
        shadowOf(serviceLooper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheAirLevelAndCo2AndSwitchesTheSensorOffOnLeaving() {
        ShadowSystemProperties.override("ro.agui.gas_monitor", "true");
        AServiceManager sensor = Device.context().getSystemService(AServiceManager.class);
        // A comma-separated reading: the fields checked below are 4.5 for the air level and 412
        // for CO2.
        sensor.setGasData("0,0,1.2,4.5,412");
        ActivityController<GasMonitor> controller = Device.openFromHome("Gas monitor", GasMonitor.class).setup();
        GasMonitor monitor = controller.get();
        // A dialog is expected to be showing right after setup.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Running the service looper lets the queued switch-on happen.
        shadowOf((Looper) ReflectionHelpers.getField(monitor, "mServiceLooper")).idle();
        assertTrue(sensor.isGasSensorOn());

        nextPoll(monitor);
        // 4.5 is level 2 of 0 to 3, where 0 is the best air.
        assertEquals("Fair", ((TextView) monitor.findViewById(R.id.gas_value_id)).getText().toString());
        // CO2 is shown as a float with a ppm suffix, so 412 becomes 412.0ppm.
        assertEquals("412.0ppm", ((TextView) monitor.findViewById(R.id.gas_co2_value_id)).getText().toString());
        // The level changed from 0, so the background colour turns instead of the curve growing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The chart's list is held by reference, so its size after the next poll shows whether
        // points were added.
        List<Integer> curve = ReflectionHelpers.getField(monitor.findViewById(R.id.gas_view_id), "mPointX");
        int points = curve.size();

        nextPoll(monitor);
        assertTrue(curve.size() > points);

        // Pausing alone must switch the sensor off and finish the screen.
        controller.pause();
        assertFalse(sensor.isGasSensorOn());
        assertTrue(monitor.isFinishing());
    }

    @Test
    public void leavingBeforeTheSensorOpensKeepsItOff() {
        ShadowSystemProperties.override("ro.agui.gas_monitor", "true");
        AServiceManager sensor = Device.context().getSystemService(AServiceManager.class);
        // Only create and start run here, so the service looper can be paused before resume queues
        // the switch-on.
        ActivityController<GasMonitor> controller = Device.openFromHome("Gas monitor", GasMonitor.class).create().start();
        Looper serviceLooper = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        shadowOf(serviceLooper).pause();
        // Resume and pause happen while the open is still queued. Once the looper runs, the sensor
        // must end up off.
        controller.resume().pause();
        shadowOf(serviceLooper).unPause();
        shadowOf(serviceLooper).idle();
        assertFalse(sensor.isGasSensorOn());
    }

    @Test
    @Config(qualifiers = "fi")
    public void timeLabelsTakeTheLocaleSeparator() {
        ShadowSystemProperties.override("ro.agui.gas_monitor", "true");
        GasMonitor monitor = Device.openFromHome("Gas monitor", GasMonitor.class).setup().get();
        GasDisplayView chart = monitor.findViewById(R.id.gas_view_id);
        // Fills mTimeString with time labels under the Finnish locale set by @Config.
        chart.ComputeLinesPosition(0, 150, 100);
        // Finnish writes the time as 9.05; drawing its labels must not fail.
        assertTrue(((String) ReflectionHelpers.getField(chart, "mTimeString")).contains("."));
        // The test passes only if drawing on a 100 by 100 bitmap throws nothing.
        chart.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
