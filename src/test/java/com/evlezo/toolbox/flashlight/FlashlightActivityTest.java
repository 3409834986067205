/*
 * Checks the flashlight screen's single switch. It toggles the torch of camera "0" together with
 * its drawable, refuses with a toast once the battery is low, and shows a message when no camera
 * was added. The main looper is idled after each step so that posted work and the battery receiver
 * run.
 */
package com.evlezo.toolbox.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.ImageButton;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;
import com.evlezo.toolbox.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    /**
     * Reads the torch mode that the shadow camera manager records for camera id "0".
     */
    private static boolean torch() {
        CameraManager cameras = (CameraManager) Device.context().getSystemService(Context.CAMERA_SERVICE);
        return shadowOf(cameras).getTorchMode("0");
    }

    @Test
    public void switchTurnsTheTorchOnAndOffAndLowBatteryKeepsItOff() {
        Launcher.addCameras(Device.context());
        Device.setBattery(80);
        FlashlightActivity activity = Device.openFromHome("Flashlight", FlashlightActivity.class).setup().get();
        ImageButton lightSwitch = activity.findViewById(R.id.btn_switch);

        lightSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torch());
        // While the torch is on, the switch shows flashlight_opened; once it is off, it shows
        // flashlight_normal.
        assertEquals(R.drawable.flashlight_opened, shadowOf(lightSwitch.getBackground()).getCreatedFromResId());

        lightSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(torch());
        assertEquals(R.drawable.flashlight_normal, shadowOf(lightSwitch.getBackground()).getCreatedFromResId());

        // 15 percent already counts as low here. The idle delivers the sticky broadcast before the
        // tap.
        Device.setBattery(15);
        shadowOf(Looper.getMainLooper()).idle();
        lightSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Battery low, the flashlight can't be used", ShadowToast.getTextOfLatestToast());
        assertFalse(torch());
    }

    @Test
    public void withoutAFlashTheSwitchSaysSo() {
        // No cameras are added in this test, so the tap finds no flash.
        FlashlightActivity activity = Device.openFromHome("Flashlight", FlashlightActivity.class).setup().get();
        activity.findViewById(R.id.btn_switch).performClick();
        assertEquals("This device has no flashlight", ShadowToast.getTextOfLatestToast());
    }
}
