/*
 * Full-screen magnifier that shows a live camera preview through ZoomView, with a seek bar for
 * zoom, a torch toggle and a camera switch. onCreate first checks the camera permission and a
 * secure screen-record setting, then registers a battery receiver, inflates the layout and opens
 * the camera. The battery percentage kept in levels is shared with the light button: at 15% or
 * below the torch is refused or turned off. Leaving the screen releases the camera and finishes
 * the activity.
 */
package com.evlezo.toolbox.magnifier;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;

public class MagnifierActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar mSeekbar;
    private ImageView iv_light;
    private ImageView iv_camera;
    private ImageView iv_back;
    private ZoomView mZoomView;
    private boolean flashState = false;
    private Camera camera;
    private BroadcastReceiver batteryReceiver;
    private IntentFilter batteryinFilter;
    private int levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the camera permission the request is shown but the activity closes at once, so
        // the user must reopen it after granting; nothing else in onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPer = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPer != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                finish();
                return;
            }
        }

        // Lets the content draw behind the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // When this boolean resource is set, the window is kept out of the display cutout area.
        if (getResources().getBoolean(17956972)) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        // Registered before the screen-record check, so it is also registered when the activity
        // finishes on that branch; onDestroy removes it again.
        getPhoneBattery();
        // A nonzero value in this secure setting blocks the magnifier; a missing setting counts as
        // 0.
        boolean isShow = Settings.Secure.getInt(getContentResolver(), "screen_record_value", 0) == 0;
        if (isShow) {
            initView();
            // The camera is normally already open from the ZoomView constructor, so this only
            // reopens it if it was released in between.
            mZoomView.onResume();
        } else {
            Toast.makeText(this, R.string.screen_recoder_unsupported, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * Wires the buttons and seek bar to this activity and resets zoom to the widest level; must
     * run before any listener or battery callback touches mZoomView.
     */
    public void initView() {
        setContentView(R.layout.activity_magnifier);
        iv_light = findViewById(R.id.light);
        iv_camera = findViewById(R.id.camera);
        iv_back = findViewById(R.id.back);
        mZoomView = findViewById(R.id.zoom_view);
        iv_back.setOnClickListener(this);
        iv_light.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        mSeekbar = findViewById(R.id.seekBar);
        mSeekbar.setOnSeekBarChangeListener(this);
        mSeekbar.setProgress(0);
        mZoomView.setZoom(0);
        mSeekbar.setMax(100);
        // Holds the camera that ZoomView has open at this moment.
        camera = mZoomView.getCamera();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.light:
                // levels stays 0 until the first battery broadcast arrives, so this check also
                // refuses the torch before then.
                if (levels <= 15) {
                    Toast.makeText(this, R.string.battery_low_flash_off, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!flashState) {
                    mZoomView.openFlash();
                    flashState = true;
                    iv_light.setBackgroundResource(R.drawable.magnifier_light_open);
                } else {
                    mZoomView.closeFlash();
                    flashState = false;
                    iv_light.setBackgroundResource(R.drawable.magnifier_light_close);
                }
                break;
            case R.id.camera:
                try {
                    // Switching resets the preview size and turns the flash off, so the light
                    // button and seek bar are reset to match; any failure is only logged.
                    mZoomView.switchCamera();
                    refreshFlashState();
                    mSeekbar.setProgress(0);
                } catch(Exception e) {
                    Log.i("taoqiong_abc", "111111111111111:" + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Camera id 1 gets its light button hidden; for the other id the button is shown and set back
     * to off, because switchCamera turns the flash off.
     */
    public void refreshFlashState() {
        if (mZoomView.getCameraId() == 1) {
            iv_light.setVisibility(View.GONE);
        } else {
            iv_light.setVisibility(View.VISIBLE);

            flashState = false;
            iv_light.setBackgroundResource(R.drawable.magnifier_light_close);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases the camera and finishes the activity, so coming back always builds a new screen and
     * reopens the camera.
     */
    @Override
    protected void onPause() {
        if (mZoomView != null) {
            mZoomView.onPause();
        }
        super.onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No receiver was registered when the screen closed at once for the camera permission.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level right
     * after registration and then each later change.
     */
    private void getPhoneBattery() {

        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int current = intent.getIntExtra("level", -1);// get current battery level
                int total = intent.getIntExtra("scale", -1);// get total battery capacity
                if (current >= 0 && total > 0) {
                    // Example: level 45 with scale 50 gives 45*100/50 = 90 percent; integer
                    // division drops any fraction.
                    levels = (current * 100) / total;// count percentage
                    Log.i("gaowanpeng", "levels=" + levels);
                    // At 15% or below a lit torch is turned off and its button reset; nothing
                    // happens when the light button is hidden or the torch is already off.
                    if (levels <= 15) {
                        if (mZoomView != null) {
                            if (iv_light.getVisibility() == View.VISIBLE && flashState) {
                                mZoomView.closeFlash();
                                flashState = false;
                                iv_light.setBackgroundResource(R.drawable.magnifier_light_close);
                                Toast.makeText(MagnifierActivity.this, R.string.battery_low_flash_off, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        };
        batteryinFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryinFilter);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.i("seekbar","Progress = "+seekBar.getProgress()+" ============= "+mZoomView.getMaxZoom());
        // Maps progress 0..100 to a zoom index 0..count-1, where getMaxZoom returns the number of
        // zoom ratios. Example: with 31 ratios, progress 50 gives 50*30/100 = 15.
        mZoomView.setZoom((seekBar.getProgress()) * (mZoomView.getMaxZoom() - 1) / 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
