/*
 * Measures the surrounding sound level from the microphone and shows it on a doughnut gauge and
 * five level labels. On each resume the screen checks the RECORD_AUDIO permission and probes the
 * microphone with a short test recording. It then starts a single background thread that reads
 * 16-bit mono PCM at 44100 Hz, turns each buffer into a decibel figure and posts it to a
 * main-thread Handler. The Handler either repaints the labels and the gauge, or, on message 1000
 * (sent after 100 silent buffers in a row), shows a toast and closes the screen. The screen closes
 * itself when stopped, and onDestroy clears the loop flag so the thread ends and releases its
 * recorder.
 */
package com.evlezo.toolbox.noise;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.PermissionHelper;
import com.evlezo.toolbox.R;

import java.util.ArrayList;
import java.util.List;

public class NoiseTestActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = NoiseTestActivity.class.getSimpleName();
    private ProgressViewNew mProgressViewNew;
    private ImageButton btn_home;
    /**
     * Starts true and is only ever cleared, so a stopped thread is not restarted within this
     * activity instance.
     */
    volatile boolean mLooping = true;
    private Context mContext;

    private TextView noiseLevel_1, noiseLevel_2, noiseLevel_3, noiseLevel_4, noiseLevel_5;
    private AudioManager am;

    /**
     * Sample rate used both by the microphone probe and by the recording thread.
     */
    static final int frequency = 44100;
    static final int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    private MediaRecorder mMediaRecorder;
    private RecordThread mRecordThread = null;
    /**
     * Count of consecutive all-zero buffers; the recording thread updates it and the Handler
     * resets it when it closes the screen.
     */
    private int mSilentReads = 0;
    /**
     * Created on the main thread, so both message kinds are handled there and may touch views;
     * message 1000 means the silence limit was hit, and any other message carries an Integer level
     * in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                Toast.makeText(NoiseTestActivity.this, R.string.toast_noise_exception, Toast.LENGTH_SHORT).show();
                mSilentReads = 0;
                finish();
            } else {
                // obj holds the boxed int computed from the last buffer, so the cast unboxes it.
                updateNoiseView((int) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads a secure system setting that defaults to 0 when absent; only the value 1 closes
        // the screen with a toast.
        if (1 == Settings.Secure.getInt(getContentResolver(), "screen_record_value", 0)) {
            Toast.makeText(this, R.string.screen_record_toast, Toast.LENGTH_SHORT).show();
            finish();
        }
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A music stream that is already playing would be picked up by the measurement, so the
        // screen closes with a toast.
        if (isActive()) {
            Toast.makeText(this, R.string.music_is_playing, Toast.LENGTH_SHORT).show();
            finish();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_noise);
        initView();
    }

    /**
     * Returns false when a throwaway recorder is not in the stopped state before it starts, fails
     * to enter the recording state, or throws IllegalStateException. The finally block releases it
     * in every case, so the recording thread can open the microphone afterwards.
     */
    private boolean validateMicAvailability() {
        boolean available = true;
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_DEFAULT, 44100);
        try {
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;

            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
                available = false;
            }
            recorder.stop();
        } catch (IllegalStateException e) {
            // A recorder that could not be set up refuses to start.
            available = false;
        } finally {
            recorder.release();
        }
        return available;
    }

    class RecordThread extends Thread {
        public void run() {
            super.run();
            // This minimum size for the format sets both the recorder's buffer and the length
            // passed to each read.
            int BUFFER_SIZE = AudioRecord.getMinBufferSize(frequency,
                    channelConfiguration, audioEncoding);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
                    channelConfiguration, audioEncoding, BUFFER_SIZE);

            short[] buffer = new short[BUFFER_SIZE];
            try{
                // If recording cannot start, for example because the permission is missing, the
                // activity is asked to finish.
                audioRecord.startRecording();
            }catch(IllegalStateException e){
                e.printStackTrace();
                Log.i(TAG," request the permission");
                finish();
            }
            // mLooping is shared with the UI thread through stopRecord; it is volatile, so the
            // loop sees it cleared.
            while (mLooping) {
                long v = 0;
                // r is the number of samples actually read, and it is the divisor of the mean
                // below.
                int r = audioRecord.read(buffer, 0, BUFFER_SIZE);
                for (int i = 0; i < buffer.length; i++) {
                    v += buffer[i] * buffer[i];
                }
                // Only a buffer whose samples are all zero counts as silent; any nonzero sample
                // restarts the count.
                if(v == 0){
                    mSilentReads++;
                }else{
                    mSilentReads = 0;
                }
                Log.i("noise_abcd", ",flag:" + mSilentReads);
                // The test is for exactly 100, so one run of silence sends the close message once
                // rather than on every later silent read.
                if(mSilentReads == 100){// 100 silent reads in a row
                    Message msg = Message.obtain();
                    msg.what = 1000;
                    mHandler.sendMessageDelayed(msg, 0);
                }
                // Power in decibels from the mean square of the samples read, e.g. a sum of
                // 1,000,000 over 100 samples gives 10 * log10(10,000) = 40. The long sum keeps a
                // full buffer of loud 16-bit samples from overflowing. Silence shows as 0.
                int voice = v == 0 ? 0 : (int) (10 * Math.log10(v / (double) r));
                Message msg = Message.obtain();
                msg.obj = voice;
                // Each level is delivered 300 ms after its read, the same length as the gauge's
                // arc animation.
                mHandler.sendMessageDelayed(msg, 300);
            }
            // Runs after the loop ends; stop or release failures are only logged.
            try{
                audioRecord.stop();
                audioRecord.release();
            }catch(Exception e){
                Log.i(TAG,"get exception:" + e);
            }
        }

        /**
         * Only clears the flag, so the thread finishes the read in progress before it leaves the
         * loop and frees the recorder.
         */
        public void stopRecord() {
            mLooping = false;
        }
    }

    private void startWork() {
        // One recording thread for the screen, even when it resumes without having stopped.
        if (mRecordThread != null) {
            return;
        }
        mRecordThread = new RecordThread();
        mRecordThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission the request is made and nothing starts; the callback does
        // nothing, and the outcome is handled in onRequestPermissionsResult or by the checks on
        // the next resume.
        PermissionHelper.init(this);
        PermissionHelper helper = PermissionHelper.getInstance();
        if(!helper.checkPermission(Manifest.permission.RECORD_AUDIO)){
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            helper.requestPermissions(permissionList, new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    return;
                }
            });
            return;
        }
        // A microphone held by another recorder fails the probe, so the screen closes instead of
        // starting the thread.
        if (!validateMicAvailability()){
            Toast.makeText(NoiseTestActivity.this,R.string.noise_error_active,Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startWork();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screen closes only when RECORD_AUDIO is denied and the system will no longer show a
        // rationale; a plain denial leaves it open.
        int i = 0;
        for (; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(this,
                        R.string.denied_required_permission, Toast.LENGTH_LONG).show();
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag is enough; the thread itself stops and releases the recorder.
        super.onDestroy();
        if (mRecordThread != null) {
            mRecordThread.stopRecord();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG," stop stop stop stop stop");
        // Leaving the screen, for example to another app, closes it, so onDestroy follows and
        // recording stops.
        finish();
    }

    private void initView() {

        btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(this);

        noiseLevel_1 = findViewById(R.id.noise_level_one);
        noiseLevel_2 = findViewById(R.id.noise_level_two);
        noiseLevel_3 = findViewById(R.id.noise_level_three);
        noiseLevel_4 = findViewById(R.id.noise_level_four);
        noiseLevel_5 = findViewById(R.id.noise_level_five);
        mProgressViewNew = findViewById(R.id.dougjnutView);
    }

    /**
     * Returns false when no AudioManager was obtained, so the music check lets the screen open.
     */
    private boolean isActive() {
        if ( am == null) {
            Log.i(TAG, "isMusicActive: couldn't get AudioManager reference");
            return false;
        } else {
            return am.isMusicActive();
        }
    }

    /**
     * Picks one highlighted label by threshold: 115 and up is the fifth, 80–114 the fourth, 60–79
     * the third, 45–59 the second, and below 45 the first; a level of 72 turns label three red.
     * The gauge receives the level in every branch.
     */
    private void updateNoiseView(int level){
        if(115 <= level){
            Log.i(TAG, "level   55555555555555");
            noiseLevel_1.setTextColor(Color.BLACK);
            noiseLevel_2.setTextColor(Color.BLACK);
            noiseLevel_3.setTextColor(Color.BLACK);
            noiseLevel_4.setTextColor(Color.BLACK);
            noiseLevel_5.setTextColor(Color.RED);
            mProgressViewNew.setValue(level);

        }else if(80 <= level){
            Log.i(TAG, "level   4444444444444");
            noiseLevel_1.setTextColor(Color.BLACK);
            noiseLevel_2.setTextColor(Color.BLACK);
            noiseLevel_3.setTextColor(Color.BLACK);
            noiseLevel_4.setTextColor(Color.RED);
            noiseLevel_5.setTextColor(Color.BLACK);
            mProgressViewNew.setValue(level);
        }else if(60 <= level){
            Log.i(TAG, "level   333333333333");
            noiseLevel_1.setTextColor(Color.BLACK);
            noiseLevel_2.setTextColor(Color.BLACK);
            noiseLevel_3.setTextColor(Color.RED);
            noiseLevel_4.setTextColor(Color.BLACK);
            noiseLevel_5.setTextColor(Color.BLACK);
            mProgressViewNew.setValue(level);
        }else if(45 <= level){
            Log.i(TAG, "level   2222222222222");
            noiseLevel_1.setTextColor(Color.BLACK);
            noiseLevel_2.setTextColor(Color.RED);
            noiseLevel_3.setTextColor(Color.BLACK);
            noiseLevel_4.setTextColor(Color.BLACK);
            noiseLevel_5.setTextColor(Color.BLACK);
            mProgressViewNew.setValue(level);
        }else{
            Log.i(TAG, "level   1111111111111111");
            noiseLevel_1.setTextColor(Color.RED);
            noiseLevel_2.setTextColor(Color.BLACK);
            noiseLevel_3.setTextColor(Color.BLACK);
            noiseLevel_4.setTextColor(Color.BLACK);
            noiseLevel_5.setTextColor(Color.BLACK);
            mProgressViewNew.setValue(level);
        }
    }

    @Override
    public void onClick(View v){
        finish();
    }
}
