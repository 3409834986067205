/*
 * The device's launcher, for starting the app under Robolectric, the host it runs in here. It does
 * the device's part and no more: it sets the "ro.*" system properties given with -D, gives the
 * device the accelerometer, compass and barometer a phone has, a back camera with a flash and a
 * front camera, grants the permissions the manifest asks for as the user would, then starts the
 * MAIN/LAUNCHER activity, prints the entries the home screen lists and writes
 * target/screens/home.png. With -Dtool=NAME it taps that entry and writes
 * target/screens/NAME.png of the screen that opens. See the README.
 */
package com.evlezo.toolbox.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlezo.toolbox.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setUpDevice(app);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = startActivity(launch);
        AdapterView<?> tools = home.findViewById(R.id.tools);
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            System.out.println((i + 1) + ". " + entryName(tools, i));
        }
        screenshot(home, "home");
        String tool = System.getProperty("tool");
        if (tool == null || tool.isEmpty()) {
            return;
        }
        Activity screen = startActivity(tap(home, tool));
        System.out.println("Opened " + screen.getClass().getName());
        screenshot(screen, tool.replace(' ', '_'));
    }

    private static void setUpDevice(Application app) throws Exception {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("ro.")) {
                ShadowSystemProperties.override(name, System.getProperty(name));
            }
        }
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);

        for (String feature : new String[] {PackageManager.FEATURE_SENSOR_ACCELEROMETER,
                PackageManager.FEATURE_SENSOR_COMPASS}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION,
                Sensor.TYPE_PRESSURE}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        addCameras(app);
    }

    /**
     * A back camera with a flash and a front camera, for both camera APIs.
     */
    public static void addCameras(Context context) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        for (int id = 0; id < 2; id++) {
            // Both zoom from 1x to 4x in 31 steps, as the camera reports it in its parameters.
            Camera camera = Camera.open(id);
            StringBuilder ratios = new StringBuilder("100");
            for (int step = 1; step <= 30; step++) {
                ratios.append(',').append(100 + step * 10);
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "30");
            parameters.set("zoom-ratios", ratios.toString());
            camera.setParameters(parameters);
            camera.release();
        }

        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowFlash = shadowOf(flash);
        shadowFlash.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowFlash.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", flash);
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Taps the home screen's entry with the given name, as the user does, and returns the intent
     * that the tap starts.
     */
    public static Intent tap(Activity home, String name) {
        AdapterView<?> tools = home.findViewById(R.id.tools);
        for (int i = 0; i < tools.getAdapter().getCount(); i++) {
            if (entryName(tools, i).equalsIgnoreCase(name)) {
                tools.performItemClick(tools.getChildAt(i), i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new IllegalArgumentException("The home screen lists no tool named " + name);
    }

    private static String entryName(AdapterView<?> tools, int position) {
        return ((TextView) tools.getAdapter().getView(position, null, tools)).getText().toString();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
