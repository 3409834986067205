/*
 * Checks the home screen's grid of tools. It covers the fixed entries in their order, the entries
 * that system properties, sensors and features add or remove, and an outside app's entry that is
 * expected when some activity answers its action. Each test builds MainActivity fresh and reads
 * entry names from the grid's adapter. Tests that launch an entry check the component of the
 * intent it starts.
 */
package com.evlezo.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.widget.GridView;
import android.widget.TextView;

import com.evlezo.toolbox.compass.Compass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The adapter builds each cell with no view to reuse, so names come back in adapter order; the
     * cast requires every cell to be a TextView.
     */
    private static List<String> entries(MainActivity activity) {
        GridView tools = activity.findViewById(R.id.tools);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            names.add(((TextView) tools.getAdapter().getView(i, null, tools)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsToolsInOrderAndOpensTheTappedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> names = entries(activity);
        // This is the expected list when no property, sensor or feature has been set.
        assertEquals(List.of("Noise test", "Compass", "Flashlight", "Gradienter", "Picture level",
                "Heart rate", "Magnifier", "Alarm", "Plumb line", "Protractor"), names);

        // openFromHome fails unless the tapped entry's intent names the Compass class.
        Device.openFromHome("Compass", Compass.class);
    }

    @Test
    public void propertiesSensorsAndFeaturesDecideTheOtherEntries() {
        // Together with the pressure sensor and both features, these two properties give the list
        // below. Height measure takes the slot of Heart rate, and Air pressure and Gas monitor are
        // appended at the end.
        ShadowSystemProperties.override("ro.agui.gas_monitor", "true");
        ShadowSystemProperties.override("ro.agui_remove_heartrate", "true");
        Device.addSensor(Sensor.TYPE_PRESSURE);
        shadowOf(Device.context().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(Device.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        assertEquals(List.of("Noise test", "Compass", "Flashlight", "Gradienter", "Picture level",
                "Height measure", "Magnifier", "Alarm", "Plumb line", "Protractor", "Air pressure", "Gas monitor"),
                entries(Robolectric.buildActivity(MainActivity.class).setup().get()));

        // With the same sensor and features still in place, these two properties set to false
        // remove the entries again.
        ShadowSystemProperties.override("ro.agui.pressure", "false");
        ShadowSystemProperties.override("ro.agui.hight.measure", "false");
        List<String> names = entries(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertFalse(names.contains("Air pressure"));
        assertFalse(names.contains("Height measure"));
    }

    @Test
    public void outsideAppEntryAppearsWhenAnAppAnswersAndOpensItsOwnComponent() {
        // Registers an activity with an intent filter for the night-camera action, so that the
        // home screen can find an app that answers it.
        ComponentName answering = new ComponentName("com.agui.usbcamera", "com.agui.usbcamera.Night");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(answering);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(answering, new IntentFilter("agui.intent.action.NIGHT_CAMERA"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> names = entries(activity);
        // The outside entry is expected last, after every built-in tool.
        assertEquals("Night camera", names.get(names.size() - 1));

        GridView tools = activity.findViewById(R.id.tools);
        // Clicks the last cell. The started class differs from the activity registered to answer,
        // so the entry is expected to open that fixed class rather than the resolved one.
        tools.performItemClick(null, names.size() - 1, names.size() - 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.agui.usbcamera.view.MainActivity", started.getComponent().getClassName());
    }
}
