/*
 * Exercises the compass screen with fake sensors, location providers and a geocoder. It covers the
 * heading text, the level view, coordinates and address with and without network, the permission
 * request when location is denied, and the calibration animation that ends on high accuracy. setUp
 * grants camera and location permissions and adds orientation, accelerometer and magnetic-field
 * sensors, so each test starts with all three unless it revokes something. Readings reach the
 * listeners through Device.sendSensorEvent, and the main looper is advanced by fixed amounts so
 * that delayed UI updates run.
 */
package com.evlezo.toolbox.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    private LocationManager mLocationManager;

    @Before
    public void setUp() {
        // All three permissions are granted before the screen is created, because one test shows
        // that a denied location permission finishes the screen in onCreate.
        Device.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Device.addSensor(Sensor.TYPE_ORIENTATION);
        Device.addSensor(Sensor.TYPE_ACCELEROMETER);
        Device.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mLocationManager = (LocationManager) Device.context().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a location for one provider, stamped with the current time. Note that longitude comes
     * before latitude in the arguments.
     */
    private static Location fix(String provider, double longitude, double latitude) {
        Location location = new Location(provider);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void showsHeadingLevelAndNetworkLocationWithAddress() {
        // Only this test enables the network provider; the no-network test leaves it off.
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Compass compass = Device.openFromHome("Compass", Compass.class).setup().get();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Bennelong Point");
        address.setAddressLine(1, "Sydney NSW 2000");
        // The geocoder is reached through two private fields, mCompassLocation and then mGeocoder,
        // so the screen's lookup gets the stubbed address.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(compass, "mCompassLocation"), "mGeocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));

        // For the orientation sensor, values[0] is the azimuth in degrees. At 90 the screen is
        // expected to show East, with the number in the view whose id is latitude.
        Device.sendSensorEvent(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("East", ((TextView) compass.findViewById(R.id.orientation)).getText().toString());
        assertEquals("90", ((TextView) compass.findViewById(R.id.latitude)).getText().toString());

        View level = compass.findViewById(R.id.level);
        // With a field and a gravity reading of a device pitched back, the level view's two
        // translations must add up to more than half a pixel away from 0.
        Device.sendSensorEvent(Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
        Device.sendSensorEvent(Sensor.TYPE_ACCELEROMETER, 0f, 4.9f, 8.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotEquals(0f, level.getTranslationX() + level.getTranslationY(), 0.5f);

        // Coordinates are shown as degrees, minutes and seconds with the seconds truncated. For
        // example, 116.391 has 0.391 × 60 = 23.46, so 23 minutes, then 0.46 × 60 = 27.6, so 27
        // seconds. Likewise 39.907 gives 54.42 minutes, so 54, then 25.2, so 25.
        shadowOf(mLocationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 116.391, 39.907));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Longitude 116°23'27\" Latitude 39°54'25\"",
                ((TextView) compass.findViewById(R.id.longitude_latitude)).getText().toString());
        // The two address lines are expected joined with a comma and a space.
        assertEquals("Bennelong Point, Sydney NSW 2000", ((TextView) compass.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void withoutNetworkShowsNoNetworkTextsAndGpsCoordinates() {
        Compass compass = Device.openFromHome("Compass", Compass.class).setup().get();
        TextView coordinates = compass.findViewById(R.id.longitude_latitude);
        TextView address = compass.findViewById(R.id.address);
        // Before any fix, and with network off, both views show their placeholders.
        assertEquals("No location", coordinates.getText().toString());
        assertEquals("No address: no network", address.getText().toString());

        shadowOf(mLocationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, -33.5, 10.25));
        shadowOf(Looper.getMainLooper()).idle();
        // A negative longitude keeps its sign on the degrees: -33.5 gives -33°30'0", and 10.25
        // gives 10°15'0".
        assertEquals("Longitude -33°30'0\" Latitude 10°15'0\"", coordinates.getText().toString());
        // A GPS fix fills in the coordinates, but the address view still asks for network.
        assertEquals("Turn on the network to see the address", address.getText().toString());
    }

    @Test
    public void withoutTheLocationPermissionAsksForItAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only create() runs, because the screen is expected to request the permission and finish
        // during onCreate.
        Compass compass = Device.openFromHome("Compass", Compass.class).create().get();

        assertTrue(compass.isFinishing());
        assertTrue(Arrays.asList(shadowOf(compass).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void calibrationShowsFramesAndEndsOnHighAccuracy() {
        Compass compass = Device.openFromHome("Compass", Compass.class).setup().get();
        // After 300 ms the calibration overlay is visible on frame 01, and 200 ms later it is on
        // frame 02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View calibrate = compass.findViewById(R.id.calibrate_layout);
        assertEquals(View.VISIBLE, calibrate.getVisibility());
        View frames = compass.findViewById(R.id.calibrate_animation);
        assertEquals(R.drawable.compass_verify_new_01, shadowOf(frames.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(R.drawable.compass_verify_new_02, shadowOf(frames.getBackground()).getCreatedFromResId());

        SensorManager sensorManager = Device.sensorManager();
        // Every registered listener is told of high accuracy on the orientation sensor, as the
        // sensor manager would do.
        for (SensorEventListener listener : shadowOf(sensorManager).getListeners()) {
            listener.onAccuracyChanged(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        }
        assertEquals(View.GONE, calibrate.getVisibility());
        assertEquals("Compass calibrated", ShadowToast.getTextOfLatestToast());

        // Clicks the menu item with id 1, which is expected to show a dialog.
        shadowOf(compass).clickMenuItem(1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
