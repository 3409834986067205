/*
 * Drives the alarm screen's three checkboxes (screen flash, blinking torch and looping sound) and
 * checks that the home button undoes all of them and that the battery level gates the torch. Each
 * test adds cameras, sets the battery through a sticky broadcast and opens the screen from the
 * home grid. Tests then step the main looper with runOneTask or idleFor, so that each posted step
 * of a cycle can be seen. Private fields are read by name through reflection, so renaming them in
 * the activity breaks these tests.
 */
package com.evlezo.toolbox.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;
import com.evlezo.toolbox.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    /**
     * Reads the torch mode that the shadow camera manager records for camera id "0".
     */
    private static boolean torch() {
        CameraManager cameras = (CameraManager) Device.context().getSystemService(Context.CAMERA_SERVICE);
        return shadowOf(cameras).getTorchMode("0");
    }

    /**
     * The cast requires the view's background to be a ColorDrawable.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void blinksTheTorchLoopsTheSoundCyclesTheScreenAndHomeStopsAll() {
        Launcher.addCameras(Device.context());
        Device.setBattery(80);
        // Gives every data source a 500 ms length and no preparation delay, so the player can
        // prepare and start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AlarmActivity activity = Device.openFromHome("Alarm", AlarmActivity.class).setup().get();
        View screen = activity.findViewById(R.id.img_flash);

        ((CheckBox) activity.findViewById(R.id.btn_screenflash)).setChecked(true);
        // The first task sets the first colour, and each 100 ms of idle moves to the next one. The
        // fourth colour equals the first, so the cycle has three colours.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0xffff0000, color(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0xff0000ff, color(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0xffffff00, color(screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0xffff0000, color(screen));

        // The blink re-posts itself at once, so it is stepped one task at a time.
        ((CheckBox) activity.findViewById(R.id.btn_flashlight)).setChecked(true);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(torch());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(torch());
        View boxes = activity.findViewById(R.id.bg_layout);
        // While an effect is on, the layout behind the boxes uses btn_bg_jl_s; after home it is
        // back to btn_bg_jl_n.
        assertEquals(R.drawable.btn_bg_jl_s, shadowOf(boxes.getBackground()).getCreatedFromResId());

        ((CheckBox) activity.findViewById(R.id.btn_alarm)).setChecked(true);
        // The player is expected to be looping and playing as soon as the box is checked, with no
        // looper step.
        MediaPlayer player = ReflectionHelpers.getField(activity, "player");
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());

        // One click is expected to turn off the torch, release the player, reset the screen view
        // to 0xffffffff, restore the box background and finish the screen.
        activity.findViewById(R.id.btn_home).performClick();
        assertFalse(torch());
        assertNull(ReflectionHelpers.getField(activity, "player"));
        assertEquals(0xffffffff, color(screen));
        assertEquals(R.drawable.btn_bg_jl_n, shadowOf(boxes.getBackground()).getCreatedFromResId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowBatteryStopsTheBlinkingTorchAndRefusesItUntilTheLevelRises() {
        Launcher.addCameras(Device.context());
        // The test starts above the low level, so the first check turns the torch on.
        Device.setBattery(80);
        AlarmActivity activity = Device.openFromHome("Alarm", AlarmActivity.class).setup().get();
        CheckBox flash = activity.findViewById(R.id.btn_flashlight);
        flash.setChecked(true);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(torch());

        // The blink re-posts itself at once, so the broadcast is reached one task at a time.
        Device.setBattery(12);
        // The loop runs at most ten tasks. If the receiver never unchecks the box, the assertion
        // below fails instead of the loop running forever.
        for (int i = 0; i < 10 && flash.isChecked(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(flash.isChecked());
        assertEquals(activity.getString(R.string.toast_low_power), ShadowToast.getTextOfLatestToast());
        // Unchecking the box is not enough: both blink runnables must also be gone from the
        // handler. Their field names are taken as they stand.
        Handler handler = ReflectionHelpers.getField(activity, "mHandler");
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(activity, "startThread")));
        assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(activity, "closeThread")));
        // A full second of idle would run any leftover blink step, and the torch must still be
        // off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(torch());

        ShadowToast.reset();
        // At 12 percent a new check is refused at once: the box springs back unchecked and shows
        // the same toast.
        flash.setChecked(true);
        assertFalse(flash.isChecked());
        assertEquals(activity.getString(R.string.toast_low_power), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(torch());

        // At 16 percent the torch is allowed again. The idle delivers the broadcast before the box
        // is checked.
        Device.setBattery(16);
        shadowOf(Looper.getMainLooper()).idle();
        flash.setChecked(true);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(torch());
        activity.findViewById(R.id.btn_home).performClick();
        assertFalse(torch());
    }
}
