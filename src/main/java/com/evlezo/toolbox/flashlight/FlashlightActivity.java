/*
 * Full-screen flashlight toggle. A tap on the switch flips the requested state mState.
 * updateStatus then vetoes it when the flash is missing or unavailable or the battery is low,
 * passes the result to FlashlightController and swaps the button drawable. While resumed, the
 * activity listens for battery broadcasts and for controller callbacks. State changes from the
 * controller are posted to mHandler before they touch views, while battery threshold crossings
 * call updateStatus directly. mState is read and written by all of these paths.
 */
package com.evlezo.toolbox.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;

public class FlashlightActivity extends BaseActivity implements View.OnClickListener,
                                        CompoundButton.OnCheckedChangeListener, FlashlightController.FlashlightListener{

    private static final String TAG = "sample.toolbox";
    
    /**
     * Message codes for mHandler: the first reruns updateStatus, the second enables or disables
     * the switch from isAvailable.
     */
    private static final int DISPATCH_CHANGED = 1;
    private static final int DISPATCH_AVAILABILITY_CHANGED = 2;

    private ImageButton mHomeButton;
    private ImageButton mSwitch;
    /**
     * Requested flashlight state: flipped by taps, copied from controller callbacks, and forced to
     * false by updateStatus when its checks fail.
     */
    private boolean mState = false;
    private boolean isAvailable = false;
    /**
     * Set by mReceiver when charge is at or below 15%. It starts false, so nothing is blocked
     * before the first battery broadcast is handled.
     */
    private boolean isLowPower = false;
    private FlashlightController mFlashlightController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);

        mHomeButton = findViewById(R.id.btn_home);
        mHomeButton.setOnClickListener(this);

        mSwitch = findViewById(R.id.btn_switch);
        mSwitch.setOnClickListener(this);
        mFlashlightController = new FlashlightController(this);
    }
    
    @Override
    protected void onResume() {
        Log.d(TAG, "[FlashlightActivity] onResume");
        super.onResume();
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mReceiver, filter);
        // isLowPower still holds what mReceiver recorded before the last pause. A low battery
        // found only now is handled when the receiver itself calls updateStatus.
        if (isLowPower) {
            Toast.makeText(this, R.string.toast_low_power, Toast.LENGTH_SHORT).show();
            finish();
        }
        
        // Runs even after finish() above; the removeListener in onPause keeps the add and remove
        // calls paired.
        mFlashlightController.addListener(this);
    }
    
    @Override
    protected void onPause() {
        Log.d(TAG, "[FlashlightActivity] onPause");
        super.onPause();
        
        // Must pair with registerReceiver in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
        mFlashlightController.removeListener(this);
    }
    
    @Override
    protected void onDestroy() {
        Log.d(TAG, "[FlashlightActivity] onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!mFlashlightController.isAvailable()) {
            return;
        }
        mFlashlightController.setFlashlight(isChecked);
    }
    
    @Override
    public void onClick(View v) {
        if (v == mHomeButton) {
            onBackPressed();
        } else if (v == mSwitch) {
            // A tap only flips the request; updateStatus may turn it straight back off.
            mState = !mState;
            updateStatus();
        }
    }

    @Override
    public void onFlashlightChanged(boolean enabled) {
        Log.d(TAG, "[FlashlightActivity] <onFlashlightChanged> enabled = " + enabled);
        // Callbacks that repeat the current state are ignored, so an echo of a state that
        // updateStatus just set posts nothing further.
        if (mState != enabled) {
            mState = enabled;
            mHandler.obtainMessage(DISPATCH_CHANGED).sendToTarget();
        }
    }

    @Override
    public void onFlashlightError() {
    }

    @Override
    public void onFlashlightAvailabilityChanged(boolean available) {
        Log.d(TAG, "[FlashlightActivity] <onFlashlightAvailabilityChanged> available = " + available);
        isAvailable = available;
        mHandler.obtainMessage(DISPATCH_AVAILABILITY_CHANGED).sendToTarget();
    }
    
    /**
     * The checks run for off requests too, so switching off without a flash still shows a toast.
     * The drawable follows mState after any veto.
     */
    private void updateStatus() {
        if (!shouldOpenFlashlight()) {
            mState = false;
        }
        mFlashlightController.setFlashlight(mState);
        mSwitch.setBackgroundResource(mState ? R.drawable.flashlight_opened : R.drawable.flashlight_normal);
    }
    
    /**
     * A missing or unavailable flash is reported first, and low battery only when the flash is
     * usable. Each failure shows one toast and returns false.
     */
    private boolean shouldOpenFlashlight() {
        if (!mFlashlightController.hasFlashlight() || !mFlashlightController.isAvailable()) {
            Toast.makeText(this, R.string.toast_no_flashlight, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (isLowPower) {
                Toast.makeText(this, R.string.toast_low_power, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // -1 is the default for a missing extra, and scale > 0 also keeps the percentage
                // below from dividing by zero.
                if (level >= 0 && scale > 0) {
                    // Battery at or below 15% counts as low power
                    boolean isLowPow = (level * 100 / scale) <= 15;
                    // Integer division truncates: level 31 of scale 200 gives 3100 / 200 = 15,
                    // which counts as low, while 16 of 100 gives 16, not low. Only a crossing of
                    // the threshold calls updateStatus.
                    if (isLowPow != isLowPower) {
                        isLowPower = isLowPow;
                        // Entering low power forces the light off, since shouldOpenFlashlight now
                        // fails.
                        updateStatus();
                    }
                }
            }
        }
    };

    /**
     * Created with the activity on the main thread, so its messages run there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPATCH_CHANGED:
                    updateStatus();
                    break;
                case DISPATCH_AVAILABILITY_CHANGED:
                    mSwitch.setEnabled(isAvailable);
                    break;
            }
        }
    };
}
