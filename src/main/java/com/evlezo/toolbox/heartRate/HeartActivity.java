/*
 * Measures heart rate in one of two ways, chosen once at start-up by whether the device reports a
 * heart-rate sensor. With a sensor, onClick registers this activity as listener, onSensorChanged
 * collects readings into averageData, and StopHeartRateTest averages them. Without one, the camera
 * runs with the flash as a torch, mPreviewCallback stores changing red averages of each frame in
 * averageData for 10 seconds, and processData counts rising edges, which are scaled to beats per
 * minute. The isIdle, processing and endTime fields tie the start button, the delayed reStart()
 * and the frame callback together. Both paths end in setDigitsBeatNum, which shows the value,
 * passes it to the record fragment and recolours the background.
 */
package com.evlezo.toolbox.heartRate;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.heartRate.domain.HeartbeatEntity;
import com.evlezo.toolbox.heartRate.fragment.DetailFragment;
import com.evlezo.toolbox.heartRate.fragment.HeartRateFragment;
import com.evlezo.toolbox.heartRate.utils.DisplayUtils;
import com.evlezo.toolbox.heartRate.utils.ImageProcessing;
import com.evlezo.toolbox.heartRate.utils.ToastUtil;
import com.evlezo.toolbox.heartRate.views.DigitalGroupView;
import com.evlezo.toolbox.heartRate.views.HeartbeatView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartActivity extends AppCompatActivity implements View.OnClickListener, SensorEventListener {

    private static final String TAG = "HeartActivity    ";
    private Context mContext;
    private LinearLayout helpView;
    private ImageView ivBack, ivHelp;
    private HeartbeatView mHeartbeatView;
    private DigitalGroupView mDigiResult;
    private TextView mTextUnit, mTestCompleteHint;
    private Button btHeartRateTest;
    private SharedPreferences sp;
    private ViewPager mviewpager;
    private PagerTitleStrip pagerTabStrip;
    private String[] tab_names;
    private LinearLayout linearLayout;
    private HeartRateFragment rateFragment;
    private DetailFragment detailFragment;
    private BroadcastReceiver batteryReceiver;
    private IntentFilter batteryinFilter;
    /**
     * Battery percentage from the battery broadcast; fixed at 100 on the sensor path. Until the
     * first broadcast arrives it stays 0, which fails the start check in onClick.
     */
    private int levels;
    private Resources res;
    /**
     * Background colour currently shown, used as the start colour of the next colour animation.
     */
    private int curColor;
    /**
     * Set by stop(), so that onAnimFinished shows 0 instead of leaving the result hidden.
     */
    private boolean isForceStop;
    /**
     * Camera permission result. Before Android 6.0 it is never assigned and keeps its default 0,
     * which equals PERMISSION_GRANTED, so onResume still opens the camera.
     */
    private int checkPermission;
    /**
     * Used only for the body-sensor request; the camera request in onCreate uses code 0, which
     * onRequestPermissionsResult does not handle.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    private boolean isIdle = true;
    /**
     * Gate for mPreviewCallback. It starts as true, so frames are dropped until reStart() sets it
     * to false, and it stays true after a measurement ends or stop() runs.
     */
    private AtomicBoolean processing = new AtomicBoolean(true);

    /**
     * On the camera path, red averages with consecutive duplicates removed; on the sensor path,
     * raw beats-per-minute readings.
     */
    private LinkedList<Integer> averageData = new LinkedList<Integer>();

    //测量结束时间，0表示尚未开始计时
    private long endTime = 0L;

    private Parameters parameters;

    private Camera mCamera = null;
    private SurfaceView mPreview;
    private SurfaceHolder mPreviewHolder;
    private WakeLock mWakeLock = null;

    private Camera.PreviewCallback mPreviewCallback = new PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // Claims the frame by switching false to true; any frame arriving while the flag is
            // already true is ignored.
            if (!processing.compareAndSet(false, true)) {
                return;
            }
            Size previewSize = cam.getParameters().getPreviewSize();
            int width = previewSize.width;
            int height = previewSize.height;

            // The frame is cloned before decoding, and height is passed before width in the order
            // ImageProcessing expects.
            int imgAvg = ImageProcessing.decodeYUV420SPtoRedAvg(data.clone(), height, width);

            // A value below 150 (which covers 0) or exactly 255 is treated as no fingertip on the
            // lens. stop() leaves processing true, so no further frames are handled until the next
            // start.
            if (imgAvg == 0 || imgAvg == 255 || imgAvg < 150) {
                //失败并必须处理
                ToastUtil.showToast(HeartActivity.this, res.getString(R.string.str_finger_tip));
                stop();
                return;
            }
            // Only values that differ from the last stored one are kept, so 200, 200, 205 is
            // stored as 200, 205; this stops flat runs from splitting rising edges.
            if (averageData.peekLast() == null || averageData.peekLast() != imgAvg) {
                averageData.add(imgAvg);
            }
            // The first accepted frame opens a 10,000 ms window.
            if (endTime == 0) {
                endTime = System.currentTimeMillis() + 10000;
            } else {
                // When the window is over, the torch and preview are turned off. The method
                // returns without clearing processing, so late frames are dropped.
                if (System.currentTimeMillis() >= endTime) {
                    flashLightControll("off");
                    mCamera.stopPreview();
                    isIdle = true;
                    // The count covers 10 seconds, so it is multiplied by 6 to get a per-minute
                    // rate: for example, 12 rises give 72.
                    setDigitsBeatNum(processData(averageData) * 6);
                    return;
                }
            }
            processing.set(false);
        }
    };

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Attaches the preview surface and the frame callback once the surface exists;
                // failures are only printed.
                mCamera.setPreviewDisplay(mPreviewHolder);
                mCamera.setPreviewCallback(mPreviewCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Uses the smallest supported size that fits the surface. If none fits, the current
            // preview size is kept and the parameters are still applied.
            Size size = getSmallestPreviewSize(width, height, parameters);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            if (mCamera != null) {
                mCamera.setParameters(parameters);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    private SensorManager smgr = null;
    private Sensor mHeartRateSensor = null;
    /**
     * The activity itself, so readings arrive in onSensorChanged.
     */
    private SensorEventListener mHeartRateEventListener = this;
    /**
     * True while the listener is registered; it keeps register and unregister calls balanced.
     */
    private boolean mHeartRateFlag = false;
    /**
     * Decides between the sensor path and the camera path for the rest of the activity's life.
     */
    private boolean mHaveHeartRateSensor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //适配android 6.0以上权限处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If camera permission is missing, the permission dialog is requested and the activity
            // closes at once, so the user has to reopen the screen after granting it.
            checkPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_heart_rate);

        // res must be set before initViewPager, which reads the tab names from it.
        res = getResources();
        curColor = res.getColor(R.color.blue);

        //初始化ViewPager，和fragment
        initViewPager();

        //初始化心率异常捕获
        initHeartConfig();

        //初始化各个控件布局
        initView();

        // Must run after initView, because it calls mHeartbeatView, which initView assigns.
        HeartRateSensorInit();

        // The battery level matters only on the camera path, where the torch is used; the sensor
        // path sets 100 so the start check always passes.
        if (!mHaveHeartRateSensor) {
            //监听电池变化
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int rawlevel = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    if (rawlevel >= 0 && scale > 0) {
                        // Converts to a percentage: level 3 with scale 5 gives 60.
                        levels = (rawlevel * 100) / scale;
                    }
                }
            };

            batteryinFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryinFilter);

        } else {
            levels = 100;
        }

        //是否第一次进入,用来显示帮助界面
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // The flag is cleared with a synchronous commit before the dialog is shown, so the help
        // appears only on the first launch. It is shown after HeartRateSensorInit so that the
        // layout matching the sensor path is used.
        boolean isFirst = sp.getBoolean("isFirst", true);
        Log.i("zyhua_heart", TAG + "isFirst = " + isFirst);
        if (isFirst) {

            Editor edit = sp.edit();
            edit.putBoolean("isFirst", false);
            edit.commit();
            showHelpDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the body-sensor request is handled. The activity closes only when the
            // permission is denied and the system will not ask again; after a plain denial,
            // onResume asks again.
            case PERMISSION_REQUEST_CODE: {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.BODY_SENSORS)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(Manifest.permission.BODY_SENSORS)) {
                            Toast.makeText(this, R.string.denied_required_permission, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 初始化ViewPager对象,关联fragment
     */
    private void initViewPager() {
        setContentView(R.layout.activity_heart_rate);

        linearLayout = findViewById(R.id.fl_contain);

        rateFragment = new HeartRateFragment();
        detailFragment = new DetailFragment();

        // The number of pages equals the length of this array, through MainAdapter.getCount.
        tab_names = res.getStringArray(R.array.tab_names);
        pagerTabStrip = findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        mviewpager = findViewById(R.id.id_viewpager);
        mviewpager.setAdapter(new MainAdapter(getSupportFragmentManager()));
        mviewpager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i("zyhua_heart3", "position = " + position);
                // Page 0 refreshes the record list without adding an entry; any other page
                // refreshes the detail page.
                if (position == 0) {
                    rateFragment.show(null);
                } else {
                    detailFragment.show();
                }
            }
        });
    }

    /**
     * 未捕获异常时记录日志并退出程序
     */
    private void initHeartConfig() {
        // Replaces the handler for every thread in the process: any uncaught exception is logged,
        // and the process exits with status 0.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("zyhua_heart", Log.getStackTraceString(e));
                System.exit(0);
            }
        });
    }

    /**
     * 初始化控件布局
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivHelp = findViewById(R.id.iv_help);
        mHeartbeatView = findViewById(R.id.heartbeat);
        mDigiResult = findViewById(R.id.digi_heartbeat_result);
        mTextUnit = findViewById(R.id.text_unit);
        btHeartRateTest = findViewById(R.id.startHeartBeatTest);
        btHeartRateTest.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        // When the heartbeat animation finishes, the button returns to its start state; after a
        // forced stop, the result area is shown with 0.
        mHeartbeatView.setHeartBeatAnimListener(new HeartbeatView.HeartBeatAnimImpl() {

            @Override
            public void onAnimFinished() {
                resetStatus();
                if (isForceStop) {
                    showResult();
                    mDigiResult.setDigits(0);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startHeartBeatTest:
                // isIdle is true when no measurement is running. Pressing the button while a test
                // runs, or with the battery at 15 percent or lower, goes to stop() instead.
                if (isIdle && levels > 15) {
                    // The button stays disabled for 1500 ms while the sensor or the torch and
                    // preview start up.
                    btHeartRateTest.setEnabled(false);
                    if (mHaveHeartRateSensor) {
                        StartHeartRateTest();
                    } else {
                        flashLightControll("torch");
                        mCamera.startPreview();
                        // Frames reach mPreviewCallback only while it is registered; it is set
                        // here as well as in surfaceCreated.
                        mCamera.setPreviewCallback(mPreviewCallback);
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            btHeartRateTest.setEnabled(true);
                            startBeatAnim();
                            // Runs after the 1500 ms delay, so frames from the first moments of
                            // the torch are still dropped by the processing gate.
                            reStart();
                        }
                    }, 1500);
                } else {
                    // stop() is also reached when the activity is idle but the battery is low,
                    // which stops the animation and marks a forced stop.
                    if (levels <= 15) {
                        ToastUtil.showToast(this, res.getString(R.string.battery_low_flash_off));
                    }
                    stop();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                showHelpDialog();
                break;
            default:
                break;
        }
    }

    private void startBeatAnim() {
        isForceStop = false;
        isIdle = false;
        btHeartRateTest.setText(res.getString(R.string.str_stop));
        mHeartbeatView.startAnim();
        hideResult();
    }

    private void resetStatus() {
        btHeartRateTest.setEnabled(true);
        btHeartRateTest.setText(res.getString(R.string.str_start));
    }

    private void hideResult() {
        AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mHiddenAction.setDuration(400);
        mTextUnit.setAnimation(mHiddenAction);
        mDigiResult.setAnimation(mHiddenAction);
        mTextUnit.setVisibility(View.GONE);
        mDigiResult.setVisibility(View.GONE);
    }

    private void showResult() {
        mTextUnit.setVisibility(View.VISIBLE);
        mDigiResult.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a measurement on either path. On the sensor path, StopHeartRateTest may still show the
     * averaged readings. Setting processing to true drops any frame still in flight.
     */
    public void stop() {
        if (mHaveHeartRateSensor) {
            StopHeartRateTest(false);
        } else {
            if (null != mCamera) {
                mCamera.stopPreview();
            }
            flashLightControll("off");
        }
        isIdle = true;
        isForceStop = true;
        mHeartbeatView.stopAnim();
        processing.set(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the sensor path, BODY_SENSORS is requested on each resume until it is granted, and
        // the camera is never opened.
        if (mHaveHeartRateSensor && (PackageManager.PERMISSION_GRANTED !=
                checkSelfPermission(Manifest.permission.BODY_SENSORS))) {
            requestPermissions(new String[]{Manifest.permission.BODY_SENSORS}, PERMISSION_REQUEST_CODE);
            return;
        }

        if (mHaveHeartRateSensor) {
            return;
        }

        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        }
    }

    /**
     * Releases the wake lock acquired in showCamera. The display and callback are detached before
     * release so that no frame is delivered to a released camera. Clearing mCamera lets showCamera
     * open it again.
     */
    public void closeCamera() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }

        if (null != mCamera) {
            try {
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onStop() {
        // Measurement and camera are shut down first. finish() means the activity is not kept in
        // the background, and the battery receiver registered in onCreate is removed.
        if (mHaveHeartRateSensor) {
            StopHeartRateTest(false);
        } else {
            stop();
            closeCamera();
        }
        super.onStop();
        finish();
        if (null != batteryReceiver) {
            unregisterReceiver(batteryReceiver);
        }
    }

    //统计红色均值的上升沿次数，作为测量时间内的心跳数
    private int processData(LinkedList<Integer> averageData) {
        // dInt set to 0 means no value has been seen yet; stored red averages are at least 150, so
        // 0 cannot be a real sample.
        int dInt = 0;
        int count = 0;
        boolean isRise = false;
        // A rise is counted once per run of increasing values: 200, 205, 210, 204, 208 counts the
        // rise at 205 and the rise at 208, giving 2.
        for (Integer integer : averageData) {
            if (dInt == 0) {
                dInt = integer;
            } else {
                if (integer > dInt) {
                    if (!isRise) {
                        count += 1;
                        isRise = true;
                    }
                } else {
                    isRise = false;
                }
                dInt = integer;
            }
        }
        return count;
    }

    private Size getSmallestPreviewSize(int width, int height, Parameters parameters) {
        Size result = null;

        // Picks the smallest area among sizes that fit inside the surface: on a 1080x1920 surface
        // with 640x480 and 320x240 supported, it returns 320x240. It returns null if none fits.
        for (Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;

                    if (newArea < resultArea) result = size;
                }
            }
        }

        return result;
    }

    /**
     * Opens a new 10-second window and arms the frame callback. Calling it before the preview has
     * started would only let frames through earlier.
     */
    private void reStart() {
        endTime = 0l;
        averageData.clear();
        processing.set(false);
    }

    public void showCamera() {
        // Camera.open() opens the first back-facing camera. The 90-degree rotation matches a
        // portrait screen.
        mCamera = Camera.open();
        mCamera.setDisplayOrientation(90);
        // The parameters are read from the first camera opened and reused, together with any
        // preview size and flash mode set on them, after the camera is reopened.
        if (parameters == null) {
            parameters = mCamera.getParameters();
        }
        if (mPreview == null) {
            mPreview = findViewById(R.id.sv_preview);
            mPreviewHolder = mPreview.getHolder();
            mPreviewHolder.addCallback(mSurfaceCallback);
            mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // The preview view and the full wake lock are set up only once. The lock is acquired
            // on every open and released in closeCamera, keeping the screen on while the camera
            // runs.
            mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        }
        mWakeLock.acquire();

        if (parameters != null) {
            try {
                mCamera.setPreviewDisplay(mPreviewHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDigitsBeatNum(int num) {
        //校正心率值
        if (num < 40 || num > 120) {
            if (mHaveHeartRateSensor) {
                ToastUtil.showToast(HeartActivity.this, res.getString(R.string.str_invalid_data));
                // An invalid reading is neither stored nor shown as the rate.
                num = 0;
            } else {
                num = DisplayUtils.modifyHeartRate();
                Log.i("zyhua_heart", TAG + "modify heartRate = " + num);
            }
        }

        //将结果同步到记录中
        if (num > 0) {
            HeartbeatEntity e = new HeartbeatEntity();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String date = format.format(new Date());
            e.setDate(date);
            e.setRate(String.valueOf(num));
            rateFragment.show(e);
        }
        //显示结果
        showResult();
        mDigiResult.setDigits(num);

        //动态改变背景色
        if (num <= 60) {
            DisplayUtils.changeBgAnim(linearLayout, curColor, res.getColor(R.color.yellow));
            curColor = res.getColor(R.color.yellow);
        } else if (num > 60 && num < 100) {
            DisplayUtils.changeBgAnim(linearLayout, curColor, res.getColor(R.color.green));
            curColor = res.getColor(R.color.green);
        } else {
            DisplayUtils.changeBgAnim(linearLayout, curColor, res.getColor(R.color.redlow));
            curColor = res.getColor(R.color.redlow);
        }
    }

    public void flashLightControll(String onOrOff) {
        if (parameters != null) {
            // The string goes straight to setFlashMode; "torch" and "off" are the values of
            // FLASH_MODE_TORCH and FLASH_MODE_OFF. If the camera is closed, the parameters change
            // but are not applied until setParameters runs again.
            parameters.setFlashMode(onOrOff);
            if (mCamera != null) {
                mCamera.setParameters(parameters);
            }
        }
    }

    public void showHelpDialog() {
        int layout = R.layout.help_layout;
        // The sensor path shows its own help layout. The dialog cannot be cancelled, so only OK
        // closes it.
        if (mHaveHeartRateSensor) {
            layout = R.layout.sensor_help_layout;
        }
        helpView = (LinearLayout) View.inflate(this, layout, null);
        new AlertDialog.Builder(this)
                .setView(helpView)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    /**
     * 根据适配器绑定fragment
     */
    private class MainAdapter extends FragmentStatePagerAdapter {
        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int id) {
            Log.d("zyh", "getItem " + rateFragment + ", " + detailFragment);
            // Returns the two fragment instances created in initViewPager: position 0 is the
            // record fragment, and any other position is the detail fragment.
            if (id == 0) {
                return rateFragment;
            } else {
                return detailFragment;
            }
        }

        @Override
        public int getCount() {
            return tab_names.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tab_names[position];
        }
    }

    private void HeartRateSensorInit() {
        mContext = this;
        mTestCompleteHint = findViewById(R.id.test_result_hint);
        mTestCompleteHint.setVisibility(View.GONE);
        try {
            smgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            // If there is no default heart-rate sensor, or the lookup throws, mHaveHeartRateSensor
            // stays false and the camera path is used.
            mHeartRateSensor = smgr.getDefaultSensor(Sensor.TYPE_HEART_RATE);
            if (mHeartRateSensor != null) {
                mHaveHeartRateSensor = true;
                mHeartbeatView.setHeartSensorType(true);
            }
        } catch (Exception e) {
            mHaveHeartRateSensor = false;
            Log.e("fengjun0111", "<HeartRateSensorInit>, Get heart sensor error ! E=" + e.toString());
        }
    }

    private void StartHeartRateTest() {
        // Registers at most once per test; mHeartRateFlag prevents a second registration.
        if (null != smgr && null != mHeartRateSensor && !mHeartRateFlag) {
            mHeartRateFlag = true;
            smgr.registerListener(mHeartRateEventListener, mHeartRateSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void StopHeartRateTest(boolean IsTested) {
        int TotalData = 0;
        isIdle = true;
        mTestCompleteHint.setVisibility(View.GONE);
        if (null != smgr && null != mHeartRateSensor && mHeartRateFlag) {
            mHeartRateFlag = false;
            smgr.unregisterListener(mHeartRateEventListener);
        }

        // The rate is the integer mean of the readings: 70, 72 and 75 give 217 / 3 = 72. The list
        // is cleared either way, so the next test starts empty.
        if (averageData.size() > 0) {
            for (int i = 0; i < averageData.size(); i++) {
                TotalData += averageData.get(i);
            }
            TotalData = TotalData / averageData.size();
        }
        averageData.clear();
        // When called with IsTested set to false, as from stop() or onStop, a result is shown only
        // if readings were collected; the value still goes through the range check in
        // setDigitsBeatNum.
        if ((IsTested) || (TotalData > 0)) {
            setDigitsBeatNum(TotalData);
        }

        resetStatus();
    }

    private void RefreshHeartRate(int Value) {
        mHeartbeatView.stopAnim();
        showResult();
        // Each reading stops the animation, but only values strictly between 40 and 120 are
        // displayed and bring up the completion hint.
        if ((Value > 40) && (Value < 120)) {
            mDigiResult.setDigits(Value);
            mTestCompleteHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A positive value is a reading. A zero or negative value after at least one reading ends
        // the test with the averaged result; before any reading, it is ignored.
        if (event.values[0] > 0) {
            averageData.add((int) event.values[0]);
            RefreshHeartRate((int) event.values[0]);
        } else if (!averageData.isEmpty()) {
            StopHeartRateTest(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
