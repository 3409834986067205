/*
 * Checks the picture level's two crosshairs. One test tilts the device through the accelerometer
 * and reads the dashed line's angle. The other moves both crosshairs away from their parent's
 * corner, draws each into its own bitmap and looks for paint below its centre.
 */
package com.evlezo.toolbox.handingpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class HandlePaintActivityTest {

    @Test
    public void dashedCrosshairTurnsByTheTilt() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        HandlePaintActivity activity = Device.openFromHome("Picture level", HandlePaintActivity.class).setup().get();

        // With x = 9.81 sin 30° and y = 9.81 cos 30°, gravity lies 30 degrees off the upright
        // axis, which the dashed line's angle reports.
        Device.sendSensorEvent(Sensor.TYPE_ACCELEROMETER, 4.905f, 8.496f, 0f);
        assertEquals(30f, ((DashedLine) activity.findViewById(R.id.dashed_line)).mAngle, 0.1f);
        // All of gravity on the negative x axis, a device on its side, turns the line by -90
        // degrees.
        Device.sendSensorEvent(Sensor.TYPE_ACCELEROMETER, -9.81f, 0f, 0f);
        assertEquals(-90f, ((DashedLine) activity.findViewById(R.id.dashed_line)).mAngle, 0.1f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bothCrosshairsCrossAtTheCentreOfAViewAwayFromTheCorner() {
        HandlePaintActivity activity = Device.openFromHome("Picture level", HandlePaintActivity.class).setup().get();
        View dashed = activity.findViewById(R.id.dashed_line);
        // The solid crosshair is taken as the first child of the dashed line's parent, so the test
        // depends on that order in the layout.
        View solid = ((ViewGroup) dashed.getParent()).getChildAt(0);
        for (View line : new View[] {solid, dashed}) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) line.getLayoutParams();
            params.setMargins(100, 100, 0, 0);
            line.setLayoutParams(params);
        }
        // Runs the pending layout pass, so getLeft and the sizes read below reflect the new 100 px
        // margins.
        shadowOf(Looper.getMainLooper()).idle();

        for (View line : new View[] {solid, dashed}) {
            assertEquals(100, line.getLeft());
            Bitmap bitmap = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
            // View.draw paints in the view's own coordinates, so the bitmap's centre is the view's
            // centre whatever its margins.
            line.draw(new Canvas(bitmap));
            // Some of the 40 pixels below the centre, one dash and its gap, lie on the upright line.
            boolean drawn = false;
            for (int y = 0; y < 40; y++) {
                // Any alpha above 0 counts as drawn, whatever the colour, and |= keeps a hit once
                // found.
                drawn |= Color.alpha(bitmap.getPixel(line.getWidth() / 2, line.getHeight() / 2 + y)) > 0;
            }
            // The class's simple name labels which of the two lines failed.
            assertTrue(line.getClass().getSimpleName(), drawn);
        }
    }
}
