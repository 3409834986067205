/*
 * Drives the magnifier with a back camera that has a flash and a front camera without one. setUp
 * grants the camera permission and adds both cameras with 31 zoom ratios. One test zooms, toggles
 * the torch and switches cameras at 80% battery. The other checks that the torch is refused at
 * 15%.
 */
package com.evlezo.toolbox.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;
import com.evlezo.toolbox.stubs.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagnifierActivityTest {

    @Before
    public void setUp() {
        Device.grant(Manifest.permission.CAMERA);
        Launcher.addCameras(Device.context());
    }

    @Test
    public void zoomsLightsAndSwitchesToTheFrontCamera() {
        Device.setBattery(80);
        MagnifierActivity activity = Device.openFromHome("Magnifier", MagnifierActivity.class).setup().get();
        ZoomView zoom = activity.findViewById(R.id.zoom_view);
        Camera camera = zoom.getCamera();
        // The preview is checked only once a surface exists for the zoom view.
        Device.createSurface(zoom);
        assertTrue(shadowOf(camera).isPreviewing());
        int ratios = camera.getParameters().getZoomRatios().size();

        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(50);
        // With 31 ratios, 50% on the seek bar maps to 50 × 30 / 100 = 15.
        assertEquals(50 * (ratios - 1) / 100, camera.getParameters().getZoom());

        activity.findViewById(R.id.light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.findViewById(R.id.light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        activity.findViewById(R.id.camera).performClick();
        // Camera 1 is the front camera, which has no flash characteristic, so the light button is
        // hidden.
        assertEquals(1, zoom.getCameraId());
        assertEquals(View.GONE, activity.findViewById(R.id.light).getVisibility());
    }

    @Test
    public void lowBatteryRefusesTheLight() {
        // Set before the screen opens, so the low level is in place when the light is tapped.
        Device.setBattery(15);
        MagnifierActivity activity = Device.openFromHome("Magnifier", MagnifierActivity.class).setup().get();
        activity.findViewById(R.id.light).performClick();
        assertEquals("Battery low, the flash is off", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH,
                ((ZoomView) activity.findViewById(R.id.zoom_view)).getCamera().getParameters().getFlashMode());
    }
}
