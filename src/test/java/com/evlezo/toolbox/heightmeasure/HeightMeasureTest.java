/*
 * Walks the height tool's three screens: user height, then two pitch readings, then the result.
 * Sending an intent does not open the next screen under Robolectric, so each intent is taken from
 * the shadow and built by hand. pitch() sends matching compass and accelerometer events for a
 * given tilt. The tests check the computed distance and height, the return home, and the toasts
 * for a height of zero and a level device.
 */
package com.evlezo.toolbox.heightmeasure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.MainActivity;
import com.evlezo.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeightMeasureTest {

    @Before
    public void setUp() {
        // Both sensor features are declared as well as added as sensors, so the feature query and
        // the sensor list agree.
        shadowOf(Device.context().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(Device.context().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        Device.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /** Holds the device pitched by the given degrees until the eight averaged samples settle. */
    private static void pitch(double degrees) {
        double radians = Math.toRadians(degrees);
        // Sixty pairs is far more than eight, so any average over the latest eight samples holds
        // only this pitch by the end.
        for (int i = 0; i < 60; i++) {
            Device.sendSensorEvent(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
            // Gravity of 9.81 is split as sin and cos of the pitch between y and z: 45° gives
            // about 6.94 on each axis.
            Device.sendSensorEvent(Sensor.TYPE_ACCELEROMETER, 0f,
                    (float) (9.81 * Math.sin(radians)), (float) (9.81 * Math.cos(radians)));
        }
    }

    private static void tap(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void measuresDistanceAndHeightFromTheTwoAngles() {
        SetUserHeightActivity heightStep = Device.openFromHome("Height measure", SetUserHeightActivity.class)
                .setup().get();
        // The pickers are left at their defaults, which the result screen shows as 1.75 m.
        heightStep.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(heightStep).getNextStartedActivity();
        MeasuringTargetActivity target = Robolectric.buildActivity(MeasuringTargetActivity.class, next).setup().get();

        // The first tap records the low point at 45°, the second the high point at 30°.
        pitch(45);
        tap(target.findViewById(R.id.image_view_tips));
        pitch(30);
        tap(target.findViewById(R.id.image_view_tips));
        Intent result = shadowOf(target).getNextStartedActivity();
        MeasureResultActivity results = Robolectric.buildActivity(MeasureResultActivity.class, result).setup().get();

        assertEquals("1.75m", text(results, R.id.user_height));
        assertEquals("45.0°", text(results, R.id.low_point_angle));
        assertEquals("30.0°", text(results, R.id.high_point_angle));
        // 1.75 * tan(90 - 45) away, and 1.75 + 1.75 * tan(30) high.
        assertEquals("1.75m", text(results, R.id.target_distance));
        // tan 30° is about 0.577, and 1.75 × 0.577 is about 1.01, so 1.75 + 1.01 gives 2.76.
        assertEquals("2.76m", text(results, R.id.target_height));

        results.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(results).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking keeps the check to this one flag, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void rejectsAHeightOfZeroAndALevelDevice() {
        SetUserHeightActivity heightStep = Device.openFromHome("Height measure", SetUserHeightActivity.class)
                .setup().get();
        // All three pickers at 0 make a height of zero.
        for (int id : new int[] {R.id.num_picker_1, R.id.num_picker_2, R.id.num_picker_3}) {
            ((NumberPicker) heightStep.findViewById(id)).setValue(0);
        }
        heightStep.findViewById(R.id.btn_next).performClick();
        assertEquals("Enter a height above 0", ShadowToast.getTextOfLatestToast());

        // Built with no intent from the height step, since only the level-device check runs here.
        MeasuringTargetActivity target = Robolectric.buildActivity(MeasuringTargetActivity.class).setup().get();
        // At 0° all of gravity is on z, the phone lying flat.
        pitch(0);
        tap(target.findViewById(R.id.image_view_tips));
        assertEquals("Hold the phone tilted toward the target", ShadowToast.getTextOfLatestToast());
    }
}
