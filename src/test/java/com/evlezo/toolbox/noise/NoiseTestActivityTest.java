/*
 * Drives the noise meter through a fed microphone, a silent one, one that fails to set up, and a
 * refused permission. soundOf installs a shadow audio source that fills each read with one
 * amplitude and sleeps 5 ms. The tests let real time pass for those reads, run the main looper,
 * and then read the meter's volume field, the band colours, toasts and whether the screen is
 * finishing. The controller is kept in a field so tearDown can destroy the activity and clear the
 * source after each test.
 */
package com.evlezo.toolbox.noise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.evlezo.toolbox.Device;
import com.evlezo.toolbox.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NoiseTestActivityTest {

    /**
     * Null until a test opens the screen; the permission test sets it too, so tearDown destroys
     * every opened activity.
     */
    private ActivityController<NoiseTestActivity> mController;

    /** The microphone hears samples of this amplitude, a buffer each 5 ms, waiting for each as a real one does. */
    private static void soundOf(short amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Fills exactly the requested slice, so the data past it keeps whatever the reader
                // had there.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, amplitude);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared, so the
                    // reading thread can still see it.
                    Thread.currentThread().interrupt();
                }
                // Reporting the full size as read means every read succeeds and is complete.
                return sizeInShorts;
            }
        });
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.destroy();
        }
        // The source is static, so clearing it keeps the next test from inheriting this one's
        // sound.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void showsTheSoundLevelInItsBand() throws Exception {
        Device.grant(Manifest.permission.RECORD_AUDIO);
        // Samples of 1000 have a mean square of 10^6, which is 60 dB.
        soundOf((short) 1000);
        mController = Device.openFromHome("Noise test", NoiseTestActivity.class).setup();
        // Gives the 5 ms reads real time, about 40 buffers in 200 ms, before the looper runs the
        // updates posted to it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        NoiseTestActivity activity = mController.get();
        assertEquals(60, (int) ReflectionHelpers.getField(activity.findViewById(R.id.dougjnutView), "volume"));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.noise_level_three)).getCurrentTextColor());
        // 60 dB lights level three in red and leaves level two black.
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.noise_level_two)).getCurrentTextColor());
    }

    @Test
    public void aSilentMicrophoneClosesTheScreen() throws Exception {
        Device.grant(Manifest.permission.RECORD_AUDIO);
        soundOf((short) 0);
        mController = Device.openFromHome("Noise test", NoiseTestActivity.class).setup();
        // A longer real wait than in the level test, 1.5 s, before the silence result is checked.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("The microphone hears nothing", ShadowToast.getTextOfLatestToast());
        assertTrue(mController.get().isFinishing());
        // Silence reads 0 dB.
        assertEquals(0, (int) ReflectionHelpers.getField(mController.get().findViewById(R.id.dougjnutView), "volume"));
    }

    /** The device's microphone when it can't be set up for recording. */
    @Implements(AudioRecord.class)
    public static class ShadowUnavailableMicrophone {
        /**
         * Robolectric applies a shadow method only when its name and parameter types match the
         * platform method, so this list must match native_setup in the SDK the tests run against.
         */
        @Implementation
        protected int native_setup(Object audioRecord, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int bufferSize, int[] session, Parcel attributionSource,
                long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
            // Any AudioRecord built under this shadow fails its native setup.
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = ShadowUnavailableMicrophone.class)
    public void anUnavailableMicrophoneClosesTheScreen() {
        Device.grant(Manifest.permission.RECORD_AUDIO);
        mController = Device.openFromHome("Noise test", NoiseTestActivity.class).setup();

        assertEquals("The microphone is in use", ShadowToast.getTextOfLatestToast());
        assertTrue(mController.get().isFinishing());
    }

    @Test
    public void asksForTheMicrophoneAndClosesWhenRefused() {
        // RECORD_AUDIO is not granted here, so opening the screen leads to a permission request.
        mController = Device.openFromHome("Noise test", NoiseTestActivity.class).setup();
        NoiseTestActivity activity = mController.get();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Answers the request with the same request code, as the system would, but with the
        // permission denied.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("A permission this tool needs was denied", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
