/*
 * Drives the heart rate screen through both of its sources and its records page. setUp grants
 * camera and body sensor permissions, adds a back camera with a flash and a front camera, and sets
 * the battery to 80. Camera tests feed preview frames built by frame() through the shadow camera.
 * The sensor test sends readings, and each test then reads the digits, the start button, stored
 * records or the chart. The records test calls the records fragment directly and reopens the
 * screen under each value of a system property.
 */
package com.evlezo.toolbox.heartRate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;
import com.evlezo.toolbox.heartRate.dao.HeartRateDao;
import com.evlezo.toolbox.heartRate.domain.HeartbeatEntity;
import com.evlezo.toolbox.heartRate.fragment.HeartRateFragment;
import com.evlezo.toolbox.heartRate.views.LeafLineChart;
import com.evlezo.toolbox.stubs.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeartActivityTest {

    @Before
    public void setUp() {
        Device.grant(Manifest.permission.CAMERA, Manifest.permission.BODY_SENSORS);
        Launcher.addCameras(Device.context());
        Device.setBattery(80);
    }

    /** A preview frame of even luma and chroma; V 160 makes its red mean 230 at luma 170. */
    private static byte[] frame(Camera camera, int luma, int chroma) {
        // The frame must match the preview size the camera reports, since its length is derived
        // from it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int pixels = size.width * size.height;
        // A 4:2:0 frame is one luma byte per pixel followed by half as many chroma bytes; a 4 by 2
        // preview gives 8 + 4 = 12 bytes.
        byte[] frame = new byte[pixels * 3 / 2];
        // Luma values above 127 become negative Java bytes, but the stored bits are those of the
        // unsigned value: 170 is stored as -86.
        Arrays.fill(frame, 0, pixels, (byte) luma);
        Arrays.fill(frame, pixels, frame.length, (byte) chroma);
        return frame;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static HeartActivity startMeasuring() {
        HeartActivity activity = Device.openFromHome("Heart rate", HeartActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.startHeartBeatTest)).performClick();
        // Runs main-looper work queued within 1.5 s of the start click before any frame or reading
        // is fed.
        idle(1500);
        return activity;
    }

    @Test
    public void cameraMeasuresBeatsStoresThemAndChartsThem() throws Exception {
        HeartActivity activity = startMeasuring();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The camera the activity opened is read from its field, because preview frames can only
        // be fed through that instance's shadow.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        ShadowCamera shadowCamera = shadowOf(camera);
        // Twelve rises of the red mean within the 10 s window are 72 beats a minute.
        for (int i = 0; i < 12; i++) {
            shadowCamera.invokePreviewCallback(frame(camera, 170, 160));
            shadowCamera.invokePreviewCallback(frame(camera, 180, 160));
        }
        // The wall clock is moved by sleeping, because the looper idle below only advances
        // Robolectric's scheduler clock. The frame that follows therefore comes more than 10 s
        // after the first.
        Thread.sleep(10000);
        shadowCamera.invokePreviewCallback(frame(camera, 170, 160));
        idle(10000);

        assertEquals("72", ((TextView) activity.findViewById(R.id.digi_heartbeat_result)).getText().toString());
        assertEquals("Start", ((Button) activity.findViewById(R.id.startHeartBeatTest)).getText().toString());
        // Only one measurement ran, so the first stored record is the one just taken.
        List<HeartbeatEntity> stored = new HeartRateDao(activity).queryAllDatas();
        assertEquals("72", stored.get(0).getRate());

        ((ViewPager) activity.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        idle(500);
        LeafLineChart chart = activity.findViewById(R.id.leaf_chart);
        // One stored record gives one x-axis value.
        assertEquals(1, chart.getAxisX().getValues().size());
        assertEquals("1th", chart.getAxisX().getValues().get(0).getLabel());
    }

    @Test
    public void frameWithoutFingerStopsWithTheFingertipToast() {
        HeartActivity activity = startMeasuring();
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        // With the conversion behind the frame() comment, luma 16 and neutral chroma 128 give a
        // red mean of 0: 1.164 × 0 + 1.596 × 0.
        shadowOf(camera).invokePreviewCallback(frame(camera, 16, 128));
        idle(100);

        assertEquals("Cover the camera and the flash with a fingertip", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", ((Button) activity.findViewById(R.id.startHeartBeatTest)).getText().toString());
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    @Test
    public void heartRateSensorShowsItsReadingsAndStoresTheirMean() {
        Device.addSensor(21);
        HeartActivity activity = startMeasuring();
        TextView digits = activity.findViewById(R.id.digi_heartbeat_result);
        // Each reading replaces the digits, so 75 shows after 70 and 75.
        Device.sendSensorEvent(21, 70f);
        Device.sendSensorEvent(21, 75f);
        assertEquals("75", digits.getText().toString());
        Device.sendSensorEvent(21, 71f);
        // The 0 reading is not in the result: 70, 75 and 71 average 216 / 3 = 72, while counting
        // the 0 would give 54.
        Device.sendSensorEvent(21, 0f);

        assertEquals("72", digits.getText().toString());
        assertEquals("72", new HeartRateDao(activity).queryAllDatas().get(0).getRate());
    }

    @Test
    public void recordsKeepTheNewestEightOrSixWithCompletion() {
        for (boolean completion : new boolean[] {false, true}) {
            // Set before the screen is built, since each pass opens a fresh activity.
            ShadowSystemProperties.override("ro.agui.heartrate.show.completion", String.valueOf(completion));
            HeartActivity activity = Device.openFromHome("Heart rate", HeartActivity.class).setup().get();
            HeartRateFragment records = null;
            // If several fragments match, the last one is kept.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HeartRateFragment) {
                    records = (HeartRateFragment) fragment;
                }
            }
            for (int rate = 60; rate < 70; rate++) {
                // Ten records, rates 60 to 69, are shown oldest first.
                records.show(new HeartbeatEntity(0, "2026/12/18 10:00", String.valueOf(rate)));
            }
            List<HeartbeatEntity> stored = new HeartRateDao(activity).queryAllDatas();
            assertEquals(completion ? 6 : 8, stored.size());
            assertEquals("69", stored.get(0).getRate());
            // Keeping the newest eight of 60 to 69 leaves 69 down to 62; keeping six leaves 69
            // down to 64.
            assertEquals(completion ? "64" : "62", stored.get(stored.size() - 1).getRate());
            // Empties the database so the second pass counts only its own records.
            activity.deleteDatabase("heartRate.db");
        }
    }
}
