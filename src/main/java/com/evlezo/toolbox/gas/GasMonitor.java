/*
 * Switches a gas sensor on through a system service, polls it on a background HandlerThread, and
 * shows air quality as text, an animated background colour and a chart point. ServiceHandler
 * starts the sensor and requests data. The service answers through GasDataCallback, which stores
 * the comma-separated fields in mGetResult and posts to mHandler on the main thread. mHandler
 * schedules the next request 1890 ms later and passes the fields on for display, so polling
 * continues only while non-null results keep arriving. onPause stops the sensor, cancels pending
 * requests and finishes the activity.
 */
package com.evlezo.toolbox.gas;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.agold.server.AServiceManager;
import com.agold.server.IADaemonCallback;
import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;

public class GasMonitor extends BaseActivity{

    private final String TAG = "GasMonitor";
    private AlertDialog.Builder mDialog;
    /**
     * Codes 100 to 102 are handled by ServiceHandler on the worker thread, and 103 by mHandler on
     * the main thread.
     */
    private final int MSG_OPEN_GAS_SENSOR = 100;
    private final int MSG_CLOSE_GAS_SENSOR = 101;
    private final int MSG_GET_SENSOR_DATA = 102;
    private final int MSG_DISPLAY_AIR_DATA = 103;
    private GasDisplayView mGasView;
    private TextView mGasInfoValue = null;
    private TextView mAirCO2Value = null;
    private TextView mAirMatterValue = null;
    private ImageView mSkyImg = null;
    private ImageView mCloudImg = null;
    private RelativeLayout mGasImageBg = null;
    /**
     * Animation endpoints. Each end colour becomes the next start, so successive animations begin
     * from the last target colour.
     */
    private int mAirQualityColorStart = 0;
    private int mAirQualityColorEnd = 0;
    /**
     * Last level that started an animation. Its initial value of 0 means a first reading at level
     * 0 adds a chart point instead of animating.
     */
    private int mRecordLevel = 0;
    private volatile ServiceHandler mServiceHandler;
    private volatile Looper mServiceLooper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gas_info);

        mGasInfoValue = findViewById(R.id.gas_value_id);
        mAirCO2Value = findViewById(R.id.gas_co2_value_id);
        mAirMatterValue = findViewById(R.id.gas_matter_value_id);
        mSkyImg = findViewById(R.id.gas_sky_id);
        mCloudImg = findViewById(R.id.gas_cloud_id);
        // Fetched before any message is sent, since ServiceHandler uses it on the worker thread.
        mAServiceManager = getSystemService(AServiceManager.class);

        mGasImageBg = findViewById(R.id.gas_icon_id);
        mGasView = findViewById(R.id.gas_view_id);
        mGasView.setKeepScreenOn(true);
        HandlerThread thread = new HandlerThread("gas_monitor_thread",
                 Process.THREAD_PRIORITY_BACKGROUND);
       thread.start();
        
       // getLooper waits until the started thread has prepared its looper, which is why start()
       // must come first.
       mServiceLooper = thread.getLooper();
       mServiceHandler = new ServiceHandler(mServiceLooper);
       
       View hintView = LayoutInflater.from(this).inflate(R.layout.gas_dialog, null);
       mDialog = new AlertDialog.Builder(this);
       mDialog.setView(hintView);
       // Not cancelable, so only the OK button closes the hint.
       mDialog.setCancelable(false);
       mDialog.setPositiveButton(R.string.gas_dialog_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
          }
       }).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume; the end value is overwritten before use when a level change
        // animates.
        mAirQualityColorStart = 0x32ebfbff;
        mAirQualityColorEnd = 0xffda7d7c; 
        // Opening the sensor runs on the worker thread, not here.
        mServiceHandler.sendEmptyMessage(MSG_OPEN_GAS_SENSOR);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Called directly on the main thread, so the sensor is switched off before finish().
        mAServiceManager.StartGasSensor(0);
        mServiceHandler.removeMessages(MSG_GET_SENSOR_DATA);
        mServiceHandler.removeMessages(MSG_OPEN_GAS_SENSOR);
        mGasView.setKeepScreenOn(false);
        Toast.makeText(this, R.string.gas_exit_warning_hint, Toast.LENGTH_LONG).show();
        // Every pause ends the screen, and the toast above tells the user so.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceLooper != null) {
            // Looper.quit discards pending messages and lets the worker thread end.
            mServiceLooper.quit();
            mServiceLooper = null;
        }
    }

    public void goHome(View v) {
        onBackPressed();
    }

    // Talks to the sensor service off the main thread
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_OPEN_GAS_SENSOR) {
                // Argument 1 switches the sensor on and 0 switches it off, as used in onPause.
                // Polling starts only if this succeeds.
                boolean ret = mAServiceManager.StartGasSensor(1);
                Log.i(TAG, "<GasMonitor>, return StartGasSensor, ret=" + ret);
                if (ret) {
                    mServiceHandler.sendEmptyMessageDelayed(MSG_GET_SENSOR_DATA, 1890);
                }
            } else if (msg.what == MSG_GET_SENSOR_DATA) {
                // Asynchronous: the reply comes back through mCallback, which keeps the poll loop
                // going.
                mAServiceManager.GetGasData(mCallback);
            } else if (msg.what == MSG_CLOSE_GAS_SENSOR) {
                mAServiceManager.StartGasSensor(0);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISPLAY_AIR_DATA) {
                Log.i(TAG, "<handleMessage>, mGetResult.length=" + mGetResult.length);
                // Scheduled before the length check, so a short result skips its display but still
                // keeps polling.
                mServiceHandler.sendEmptyMessageDelayed(MSG_GET_SENSOR_DATA, 1890);
                if (mGetResult.length >= 5) {
                     // Field 3 is classified as the air level, field 4 shown as CO2, and field 2
                     // only logged.
                     setAirDetectionValue(mGetResult[3], mGetResult[4], mGetResult[2]);
                }
            }
        }
    };

    private IADaemonCallback mCallback = new GasDataCallback();
    private class GasDataCallback extends IADaemonCallback.Stub {
        public void onResult(String result) {
            if (result != null) {
                // The array reference is replaced whole, and display is left to mHandler on the
                // main thread.
                mGetResult = result.split(",");
                mHandler.sendEmptyMessage(MSG_DISPLAY_AIR_DATA);
            }
        }
    }
    /**
     * Starts as five nulls and is replaced by each result's fields.
     */
    private String[] mGetResult = new String[5];
    private int mCount = 0;
    private AServiceManager mAServiceManager;

    private void setAirDetectionValue(String airinfo, String co2, String matter) {
        String notdetect = getResources().getString(R.string.gas_air_detecting);
        float airGen = 0.0f;
        String airInfo = null;
        int airLevel = 0;
        if (airinfo != null) {
            // Thresholds: above 5 gives level 3, 4 to 5 gives level 2, 3 up to 4 gives level 1,
            // anything lower gives level 0. For example, 5.0 maps to 2 and 5.1 to 3. A non-numeric
            // field makes Float.valueOf throw NumberFormatException.
            airGen = Float.valueOf(airinfo).floatValue();
            if (airGen > 5) {
                airLevel = 3;
            } else if (airGen >= 4) {
                airLevel = 2;
            } else if (airGen >= 3) {
                airLevel = 1;
            } else {
                airLevel = 0;
            }
            if (airLevel < GasConfig.mAirLevel.length && airLevel >= 0) {
                
                airInfo = getResources().getString(GasConfig.mAirLevel[airLevel]);
                startAnimationForGasQuality(airLevel);
                mGasInfoValue.setText(airInfo);
            }
        }
        
        if (co2 != null) {
            float co2Gen = Float.valueOf(co2).floatValue();
            // Float-to-string keeps a decimal, so field "412" is shown as "412.0ppm".
            mAirCO2Value.setText(String.valueOf(co2Gen) + "ppm");
        }
        
        Log.i(TAG, "<setAirDetectionValue>, airinfo=" +
             airinfo + "  matter=" + matter);
    }
    
    private void startAnimationForGasQuality(int level) {
        Log.i(TAG, "<startAnimationForGasQuality>, level=" + level);
        // A level change only animates; a reading at the same level as the last one adds a chart
        // point, so readings that change the level are not plotted.
        if (mRecordLevel != level && level < GasConfig.mBackgroundColor.length) {
            mRecordLevel = level;
            int duration = 3 * 1000;
            ValueAnimator animator;
            mAirQualityColorEnd = GasConfig.mBackgroundColor[level];
            // Higher levels dim the sky and cloud images; for example, level 3 gives 255 × 0.7,
            // which truncates to 178, and level 0 stays fully opaque at 255.
            float alphaChannel = 1.0f - (float)level / 10;
            int imageAlpha = (int)(255 * alphaChannel);
            Log.i(TAG, "<startAnimationForGasQuality>, alpha=" + imageAlpha);
            mSkyImg.setImageAlpha(imageAlpha);
            mCloudImg.setImageAlpha(imageAlpha);
            // ObjectAnimator calls setBackgroundColor on the view each frame, and ArgbEvaluator
            // blends each channel instead of interpolating the packed integer.
            animator = ObjectAnimator.ofInt(mGasImageBg,
                    "backgroundColor", mAirQualityColorStart, mAirQualityColorEnd);
            animator.setDuration(duration);
            animator.setEvaluator(new ArgbEvaluator());
            animator.setRepeatCount(0);
            animator.start();
            // Updated immediately, not when the animation finishes.
            mAirQualityColorStart = mAirQualityColorEnd;
        } else {
            float gasppm = Float.valueOf(mGetResult[2]) * 500;
            float co2ppm = Float.valueOf(mGetResult[3]);
            int leftLevel = 0;
            int rightLevel = 0;
            // The bounds match the thresholds in setAirDetectionValue, with 0 and 10 as the outer
            // limits, and match the tenths table in ComputeLinePosFromLevel.
            if (level == 0) {
               leftLevel = 0;
               rightLevel = 3;
            } else if (level == 1) {
               leftLevel = 3;
               rightLevel = 4;
            } else if (level == 2) {
               leftLevel = 4;
               rightLevel = 5;
            } else if (level == 3) {
               leftLevel = 5;
               rightLevel = 10;
            }
            
            // co2ppm holds field 3, the same value classified as the air level, not the CO2 field.
            mGasView.ComputeLinePosFromLevel(leftLevel, rightLevel, co2ppm);
        }
    }

}
