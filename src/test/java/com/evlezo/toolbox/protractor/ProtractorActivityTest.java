/*
 * Drags the protractor's two pointers and checks the angle between them and the camera preview
 * behind them. drag sends a single move event to a pointer at coordinates measured from the pivot.
 * The pivot lies at half the drawing view's width and at the cir_height dimension down. The test
 * starts at 90°, moves one pointer onto the other, and then moves the second pointer to make 45°.
 * It also checks that creating the preview surface keeps the camera opened at start.
 */
package com.evlezo.toolbox.protractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;
import com.evlezo.toolbox.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProtractorActivityTest {

    private static void drag(View pointer, float x, float y) {
        // Sends one ACTION_MOVE with no ACTION_DOWN before it, and both times are now.
        pointer.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_MOVE, x, y, 0));
    }

    @Test
    public void draggingAPointerSetsTheAngleBetweenThem() {
        Device.grant(Manifest.permission.CAMERA);
        Launcher.addCameras(Device.context());
        ProtractorActivity activity = Device.openFromHome("Protractor", ProtractorActivity.class).setup().get();
        TextView angle = activity.findViewById(R.id.text);
        // The label's starting value, before any drag.
        assertEquals("90°", angle.getText().toString());

        View drawView = (View) activity.findViewById(R.id.pointer1).getParent();
        float pivotX = drawView.getWidth() / 2f;
        // The pivot's y comes from a dimension resource, so it follows the screen density.
        float pivotY = activity.getResources().getDimension(R.dimen.cir_height);
        // 100 px right of the pivot and 100 px up is 45 degrees, where the other pointer starts.
        drag(activity.findViewById(R.id.pointer1), pivotX + 100, pivotY - 100);
        // Both pointers now sit at 45°, so the angle between them is 0.
        assertEquals("0.00°", angle.getText().toString());
        assertEquals(45f, activity.findViewById(R.id.pointer1).getRotation(), 0.01f);

        // Straight above the pivot is 90 degrees.
        drag(activity.findViewById(R.id.pointer2), pivotX, pivotY - 100);
        // 90° minus 45° gives the 45.00 shown.
        assertEquals("45.00°", angle.getText().toString());
        ProtractorCameraView preview = activity.findViewById(R.id.camera_layout);
        // The camera is read before the surface exists, so the check below can compare the same
        // field afterwards.
        Camera opened = ReflectionHelpers.getField(preview, "camera");
        Device.createSurface(preview);
        // The preview runs on the camera opened at start, not on a second one.
        assertSame(opened, ReflectionHelpers.getField(preview, "camera"));
        assertTrue(shadowOf(opened).isPreviewing());
    }
}
