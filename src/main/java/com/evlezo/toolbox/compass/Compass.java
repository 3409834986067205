/*
 * Shows a compass screen: the orientation sensor's azimuth sets mTargetDirection, and
 * mCompassViewUpdater, reposted every 20 ms on mHandler between onResume and onPause, eases
 * mDirection toward it, rotates mPointer and refreshes the sector name and degree text.
 * Accelerometer and magnetometer readings are combined into a rotation matrix that slides
 * mCompassLevelView. A calibration mode swaps the main layout for a 16-frame animation. It ends
 * with success after a timed tilt sequence (when mCalibrateNext is set) or a high-accuracy report,
 * and without success on back or pause. Coordinates and address come from CompassLocation through
 * the Listener callbacks, and GPS fixes fill the coordinates only while mNotConnectNetwork is
 * true.
 */
package com.evlezo.toolbox.compass;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlezo.toolbox.BaseActivity;
import com.evlezo.toolbox.R;
import com.evlezo.toolbox.Utils;

import java.util.Locale;

public class Compass extends BaseActivity implements View.OnClickListener,
        CompassLocation.Listener {
    private static final String LOG = "Compass";
    /**
     * Item ids that onCreateOptionsMenu assigns and onOptionsItemSelected switches on.
     */
    private static final int CALIBRATION = 0;
    private static final int HELP = 1;
    private boolean mChinese = false;
    /**
     * Posts both the 20 ms pointer updater and the delayed automatic calibration start; the
     * no-argument Handler binds to the thread that creates the activity, so these runnables run on
     * the main thread and may touch views.
     */
    protected final Handler mHandler = new Handler();
    private CompassView mPointer;
    private AccelerateInterpolator mInterpolator;
    private TextView mOrientation;
    private TextView mDirectionDegree;
    private TextView mLongitudeLatitudeTextView;
    private TextView mAddressTextView;
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private Sensor mGSensor;
    /**
     * mDirection is the angle currently drawn and mTargetDirection the latest sensor angle; both
     * are kept in [0, 360) by normalizeDegree.
     */
    private float mDirection;
    private float mTargetDirection;
    /**
     * Set in onPause so the updater stops reposting itself; cleared in onResume before the loop is
     * posted again.
     */
    private boolean mStopDrawing;
    private float mGsensorX;
    private float mGsensorY;
    private float[] mValues;
    private final float MAX_ROTATE_DEGREE = 1.0f;
    private CompassLevelView mCompassLevelView;

    /**
     * Combines the latest accelerometer and magnetometer arrays into a rotation matrix, takes the
     * second and third orientation angles in degrees, clamps each to ±45 and doubles it into a
     * translation of at most ±90 px. For example, 10° in values[2] gives x = -20, and 60° in
     * values[1] is clamped to 45, giving y = 90.
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, mAccValues, mMagValues);
        SensorManager.getOrientation(R, values);
        float yaw = (float) Math.toDegrees(values[1]);
        float pitch = (float) Math.toDegrees(values[2]);
        yaw = yaw > 45 ? 45 : (yaw < -45 ? -45 : yaw);
        pitch = pitch > 45 ? 45 : (pitch < -45 ? -45 : pitch);
        float x = -pitch * 2;
        float y = yaw * 2;
        // The animation starts from the stored pair, so the pair is overwritten only afterwards;
        // each new reading slides from the previous target to the new one.
        startAnimation(x, y);
        mCompassLevelX = x;
        mCompassLevelY = y;
    }

    private float mCompassLevelX;
    private float mCompassLevelY;

    /**
     * Slides translationX and translationY together over 100 ms, starting from the last stored
     * target rather than from the view's current position.
     */
    private void startAnimation(float x, float y) {
        ObjectAnimator animXOut = ObjectAnimator.ofFloat(mCompassLevelView,
                "translationX", mCompassLevelX, x);
        ObjectAnimator animYOut = ObjectAnimator.ofFloat(mCompassLevelView,
                "translationY", mCompassLevelY, y);
        AnimatorSet set = new AnimatorSet();
        set.play(animXOut).with(animYOut);
        set.setDuration(100);
        set.start();
    }

    /**
     * Each run moves mDirection part of the way to mTargetDirection, redraws the pointer and text,
     * and reposts itself 20 ms later; the loop ends once mStopDrawing is set or when mPointer is
     * null.
     */
    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPointer != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {
                    float to = mTargetDirection;
                    // Unwraps the target so the pointer turns the short way: from 350 to 10, to -
                    // mDirection is -340, so to becomes 370 and the distance is +20.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }
                    float absmin = to - mDirection;
                    if (Math.abs(absmin) > MAX_ROTATE_DEGREE) {
                        absmin = absmin > 0 ? MAX_ROTATE_DEGREE
                                : -MAX_ROTATE_DEGREE;
                    }
                    float distance = to - mDirection;
                    // With absmin at most 1 in magnitude, 0.3 is chosen; the default
                    // AccelerateInterpolator returns t², so each tick covers 0.09 of the distance,
                    // e.g. 20° gives a step of 1.8 and 350 becomes 351.8.
                    float interpolation = Math.abs(absmin) > MAX_ROTATE_DEGREE ? 0.4f
                            : 0.3f;
                    float simpleDirection = mDirection
                            + distance
                            * mInterpolator.getInterpolation(interpolation);
                    // Normalising folds the unwrapped sum back into range, e.g. 359.5 + 1.8 =
                    // 361.3 becomes 1.3.
                    mDirection = normalizeDegree(simpleDirection);
                    mPointer.updateDirection(mDirection);
                }
                // Runs even when the angles already match; the text follows mTargetDirection, the
                // raw sensor angle, not the eased pointer angle.
                updateDirection();
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    /**
     * Only the settings button is handled; it opens calibration mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_button:
            enterCalibrateCompass();
            break;
        default:
            break;
        }
    }

    /**
     * Keeps the x and y of each reading from mGSensor and logs them.
     */
    private SensorEventListener mGSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent paramSensorEvent) {
            mGsensorX = paramSensorEvent.values[0];
            mGsensorY = paramSensorEvent.values[1];
            Log.i(LOG, " mGsensorX = " + mGsensorX + " mGsensorX = "
            + mGsensorX + " mGsensorY = " + mGsensorY);
        }

        @Override
        public void onAccuracyChanged(Sensor paramSensor, int paramInt) {
        }
    };

    /**
     * Listener callback from CompassLocation; shows the address text as given.
     */
    @Override
    public void setAddress(final String address) {
        mAddressTextView.setText(address);
    }

    /**
     * Called by CompassLocation with a fix; clearing mNotConnectNetwork stops mLocationListener's
     * GPS fixes from overwriting these texts afterwards.
     */
    @Override
    public void setLongitude_Latitude(final double longitude,
            final double latitude) {
        mLongitudeLatitudeTextView
                .setText(getLongitudeLatitudeConversion(longitude, latitude,R.string.latitude_latitude_show));
        mNotConnectNetwork = false;
    }

    /**
     * Converts longitude and latitude to sexagesimal degrees, minutes and
     * seconds and formats them with the given string resource.
     *
     * @param longitude
     *            longitude
     * @param latitude
     *            latitude
     * @param show
     *            format string resource id
     * @return the formatted text
     */
    String getLongitudeLatitudeConversion(final double longitude, final double latitude,int show) {
        // Every part is truncated toward zero. For example, 116.391 gives 116°, then 0.391×60 =
        // 23.46 gives 23', then 0.46×60 = 27.6 gives 27". Only the degrees keep the sign of a
        // negative input (-33.5 gives -33, 30, 0).
        int gd_h = (int) longitude;// degrees
        int gd_m = (int) (Math.abs(longitude - gd_h) * 60);// minutes
        int gd_s = (int) ((Math.abs(longitude - gd_h) * 60 - gd_m) * 60);// seconds
        int ld_h = (int) latitude;// degrees
        int ld_m = (int) (Math.abs(latitude - ld_h) * 60);// minutes
        int ld_s = (int) ((Math.abs(latitude - ld_h) * 60 - ld_m) * 60);// seconds
        // The arguments fill the format in order: longitude degrees, minutes and seconds, then the
        // same for latitude.
        return getResources().getString(
                show,
                gd_h, gd_m, gd_s, ld_h, ld_m, ld_s);
    }

    /**
     * The error code is not read; marking no network lets mLocationListener show GPS coordinates,
     * and both fields show placeholder texts until then.
     */
    @Override
    public void setError(final int error) {
        mNotConnectNetwork = true;
        mLongitudeLatitudeTextView.setText(getResources().getText(
                R.string.no_network_longitude_latitude));
        mAddressTextView.setText(getResources().getText(
                R.string.no_network_address));
    }

    /**
     * Display the direction as (N NW W SW S SE E NE)
     * 
     * @param str
     */
    public void setTextForOrientation(String str) {
        // The size is not set back for shorter names, so once a long name is shown both views stay
        // at 30 for the life of the activity.
        if (str.length() > 12) {// shrink the text so long direction names fit
            mOrientation.setTextSize(30);
            mDirectionDegree.setTextSize(30);
        }
        mOrientation.setText(str);
    }

    /**
     * Negating mTargetDirection undoes the negation made in the orientation listener and recovers
     * the azimuth: 100 is stored as 260 and comes back as 100, which selects the east sector. Each
     * branch covers 45° around a compass point, and a value exactly on a boundary such as 22.5
     * matches no branch and leaves the previous text.
     */
    private void updateDirection() {
        float direction =  normalizeDegree(mTargetDirection * -1.0f);

        if ((direction > 22.5f) && (direction < 67.5f)) {
            setTextForOrientation(getResources().getString(
                    R.string.str_compass_east_north));
        } else if ((direction > 67.5f) && (direction < 112.5f)) {
            setTextForOrientation(getResources().getString(
                    R.string.str_compass_east));
        } else if ((direction > 112.5f) && (direction < 157.5f)) {
            setTextForOrientation(getResources().getString(
                    R.string.str_compass_east_south));
        } else if ((direction > 157.5f) && (direction < 202.5)) {
            setTextForOrientation(getResources().getString(
                    R.string.str_compass_south));
        } else if ((direction > 202.5f) && (direction < 247.5f)) {
            setTextForOrientation(getResources().getString(
                    R.string.str_compass_west_south));
        } else if ((direction > 247.5f) && (direction < 292.5f)) {
            setTextForOrientation(getResources().getString(
                    R.string.str_compass_west));
        } else if ((direction > 292.5f) && (direction < 337.5f)) {
            setTextForOrientation(getResources().getString(
                    R.string.str_compass_west_north));
        } else if ((direction > 337.5f) || (direction < 22.5f)) {
            setTextForOrientation(getResources().getString(
                    R.string.str_compass_north));
        }

        // The cast truncates, so 359.9 is shown as 359.
        int gd_h = (int) direction;// degrees
        mDirectionDegree.setText("" + gd_h);
    }

    /**
     * Accelerometer events recompute the level with whatever magnetometer array was stored last
     * (zeros until the first magnetic event); magnetic events are only stored.
     */
    private SensorEventListener mCompassLevelSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:// 加速度传感器数据
                mAccValues = event.values;
                calculateOrientation();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:// 地磁传感器数据
                mMagValues = event.values;
                break;
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * While calibrating, back leaves calibration without success instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (mCalibrateMode) {
            exitCalibrateCompass(false);
        } else {
            super.onBackPressed();
        }
    }

    private float[] mAccValues = new float[3];
    private float[] mMagValues = new float[3];
    private float mCurrentPress;
    /**
     * True when completing the tilt sequence should end calibration with success.
     */
    private boolean mCalibrateNext;
    /**
     * -1 means no accuracy report since onResume.
     */
    private int mAccuracy = -1;
    /**
     * Starts true so GPS fixes are shown until CompassLocation delivers a fix.
     */
    private boolean mNotConnectNetwork = true;
    /**
     * Does nothing if calibration is already active. mCalibrateNext is set only at high or
     * unreported accuracy; otherwise the tilt sequence never ends calibration, and only a
     * high-accuracy report, back or pause does.
     */
    private void enterCalibrateCompass() {
        if (!mCalibrateMode) {
            if (mAccuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH
                    || mAccuracy == -1) {
                mCalibrateNext = true;
            }
            mCalibrateMode = true;
            mShowCompassLayout.setVisibility(View.GONE);
            mCalibrateLayout.setVisibility(View.VISIBLE);
            // Dropping a pending message before sending leaves a single restart request in the
            // queue.
            mAnimationHandler.removeMessages(1000);
            mAnimationHandler.sendEmptyMessage(1000);
            mCalibrateTipTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Title and message use the same string resource.
     */
    private void showHelpDialog() {
        AlertDialog helpDialog = new AlertDialog.Builder(this).setTitle(
                R.string.str_help_content).setMessage(
                R.string.str_help_content).setNegativeButton(
                R.string.str_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).create();
        helpDialog.show();
    }

    /**
     * Animation callbacks are removed even outside calibration mode; the layout switch, the 1 s
     * vibration and the success toast happen only when calibration was active, the latter two only
     * when pass is true.
     */
    private void exitCalibrateCompass(boolean pass) {
        if (mAnimationHandler != null) {
            mAnimationHandler.removeMessages(1000);
        }
        if (handlerAnim != null) {
            handlerAnim.removeCallbacks(mCalibrateFrameRunnable);
        }
        if (mCalibrateMode) {
            mCalibrateMode = false;
            mShowCompassLayout.setVisibility(View.VISIBLE);
            mCalibrateLayout.setVisibility(View.GONE);
            mCalibrateNext = false;
            if (pass) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(1000);
                Toast.makeText(this, R.string.str_compass_calibrate_sucess,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private TextView calibrateText;
    /**
     * Frame drawables in display order, cycled by mCalibrateFrameRunnable.
     */
    private int mAnimationSrc[] = new int[] { R.drawable.compass_verify_new_01,
            R.drawable.compass_verify_new_02, R.drawable.compass_verify_new_03,
            R.drawable.compass_verify_new_04, R.drawable.compass_verify_new_05,
            R.drawable.compass_verify_new_06, R.drawable.compass_verify_new_07,
            R.drawable.compass_verify_new_08, R.drawable.compass_verify_new_09,
            R.drawable.compass_verify_new_10, R.drawable.compass_verify_new_11,
            R.drawable.compass_verify_new_12, R.drawable.compass_verify_new_13,
            R.drawable.compass_verify_new_14, R.drawable.compass_verify_new_15,
            R.drawable.compass_verify_new_16, };
    /**
     * Message 1000, sent by enterCalibrateCompass, is the only one acted on.
     */
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000:
                // restart the calibration animation from the first frame
                mResIndex = 0;
                // Removing before posting keeps a single chain of frames; two chains would each
                // repost every 200 ms and advance the frames twice as fast.
                handlerAnim.removeCallbacks(mCalibrateFrameRunnable);
                handlerAnim.post(mCalibrateFrameRunnable);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    private Handler handlerAnim = new Handler();
    private int mResIndex = 0;
    /**
     * Shows the next of the 16 frames every 200 ms and wraps back to the first. It keeps running
     * until removeCallbacks(mCalibrateFrameRunnable) is called.
     */
    public Runnable mCalibrateFrameRunnable = new Runnable() {

        @Override
        public void run() {
            mCalibrateImageView.setBackgroundResource(mAnimationSrc[mResIndex]);
            mResIndex++;
            if (mResIndex >= mAnimationSrc.length)
                mResIndex = 0;
            handlerAnim.postDelayed(mCalibrateFrameRunnable, 200);
        };
    };

    private FrameLayout mCalibrateLayout;
    private boolean mCalibrateMode; // start compass calibrate function
    private long mCalibrateStartTime = 0;
    /**
     * Stage of the tilt sequence from 0 to 3; mCalibrateStartTime holds the elapsedRealtime of
     * entering stage 1, or 0 when not started.
     */
    private float mCalibrateDirection = 0;
    /**
     * Recent azimuth readings, newest first.
     */
    private float mValueArray[] = new float[10];
    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Stored negated: azimuth 90 becomes 270, and updateDirection negates again to recover
            // 90 for the text.
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);

            mValues = event.values;
            // Writing slot 0 and then shifting by one leaves the newest value in both slots 0 and
            // 1 and drops the oldest from slot 9.
            mValueArray[0] = mValues[0];
            System.arraycopy(mValueArray, 0, mValueArray, 1,
                    mValueArray.length - 1);

            // Stages follow values[1]: stage 1 when it falls below -10 (90 + v < 80), stage 2 when
            // it lies in (0, 40), stage 3 above 65. The checks run in sequence within one event,
            // and a reading below -10 sets stage 1 again at any stage without resetting the start
            // time.
            if (mCalibrateMode) {
                if (90 + mValues[1] < 80) {
                    mCalibrateDirection = 1;
                    if (mCalibrateStartTime == 0) {
                        mCalibrateStartTime = SystemClock
                                .elapsedRealtime();
                    }
                }

                if (mCalibrateDirection == 1) {
                    if (mValues[1] > 0 && mValues[1] < 40) {
                        mCalibrateDirection = 2;
                    }
                }
                if (mCalibrateDirection == 2) {
                    if (mValues[1] > 65) {
                        mCalibrateDirection = 3;
                    }
                }
                if (mCalibrateDirection == 3) {
                    // Stage 3 is held until 2000 ms have passed since stage 1 began; then stage
                    // and timer reset, and calibration ends with success only if mCalibrateNext is
                    // set.
                    if (SystemClock.elapsedRealtime()
                            - mCalibrateStartTime >= 2000) {
                        mCalibrateDirection = 0;
                        mCalibrateStartTime = 0;
                        if (mCalibrateNext) {
                            exitCalibrateCompass(true);
                        }
                    }
                }
            }
        }

        // Unreliable and low accuracy show the tip when not calibrating; medium hides it; high
        // also ends an active calibration with success.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.d(LOG, " accuracy = " + accuracy);
            mAccuracy = accuracy;
            if (accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                if (!mCalibrateMode) {
                    mCalibrateTipTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                    exitCalibrateCompass(true);
                }
                mCalibrateTipTextView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Starts at -360 so any azimuth replaces it; an empty array returns -360.
     */
    private float getMaxValue(float[] _array) {
        float temp = -360f;
        for (float i : _array) {
            if (temp < i) {
                temp = i;
            }
        }
        return temp;
    }

    /**
     * Starts at 360 so any azimuth replaces it; an empty array returns 360.
     */
    private float getMinValue(float[] _array) {
        float temp = 360f;
        for (float i : _array) {
            if (temp > i) {
                temp = i;
            }
        }
        return temp;
    }

    /**
     * Correct for inputs above -720: -90 gives 630 % 360 = 270, and 370 gives 1090 % 360 = 10.
     */
    private float normalizeDegree(float degree) {
        return (720 + degree) % 360;
    }

    private Sensor mAccSensor;
    private Sensor mMagSensor;
    private ImageView mHome;
    private String mLocationProvider;
    private LocationManager mLocationManager;
    private TextView mCalibrateTipTextView;
    private ImageView mCalibrateImageView;
    private ImageView mSetting;
    private LinearLayout mShowCompassLayout;
    private CompassLocation mCompassLocation;

    /**
     * Posted 200 ms after onCreate so calibration opens on its own.
     */
    private Runnable mEnterCalibrateRunnable = new Runnable() {
        public void run() {
            enterCalibrateCompass();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setDefaultDisplay(this,Utils.getDefaultDisplayDensity());
        // Without the camera or the location permission, which onResume's location updates need,
        // the screen requests them and closes before any view is set. onDestroy checks
        // mCompassLocation for null because of this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(Manifest.permission.CAMERA);
            int locationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

            if (permission != PackageManager.PERMISSION_GRANTED
                    || locationPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                finish();
                return;
            }
        }

        setContentView(R.layout.agold_compass);
        mPointer = findViewById(R.id.pointer);
        mOrientation = findViewById(R.id.orientation);
        mDirectionDegree = findViewById(R.id.latitude);
        mSetting = findViewById(R.id.setting_button);
        mSetting.setOnClickListener(this);
        mCalibrateImageView = findViewById(R.id.calibrate_animation);
        mCalibrateTipTextView = findViewById(R.id.need_calibrate_text);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // This sensor reports azimuth, pitch and roll in degrees; the listener uses values[0] for
        // the heading and values[1] for the calibration stages.
        mOrientationSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);

        mCalibrateLayout = findViewById(R.id.calibrate_layout);

        mChinese = TextUtils.equals(Locale.getDefault().getLanguage(), "zh");
        mCompassLevelView = findViewById(R.id.level);
        mPointer.setImageResource(R.drawable.compass_degree);
        mInterpolator = new AccelerateInterpolator();
        mDirection = 0f;
        mTargetDirection = 0f;

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mShowCompassLayout = findViewById(R.id.show_compass);
        mLongitudeLatitudeTextView = findViewById(R.id.longitude_latitude);
        mAddressTextView = findViewById(R.id.address);
        mCalibrateMode = false;

        mCompassLocation = new CompassLocation(this);
        mCompassLocation.setListener(this);

        mHome = findViewById(R.id.back_button);
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // These two feed mCompassLevelSensorEventListener, which onResume registers on both.
        mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获取加速度传感器对象
        mMagSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);// 获取地磁传感器对象
        // The system property defaults to true; when it is true, calibration opens 200 ms after
        // creation.
        boolean autoCalibration = SystemProperties.getBoolean(
                "ro.agui.entercalibratecompass", true);
        if (autoCalibration)
            mHandler.postDelayed(mEnterCalibrateRunnable, 200); // start calibration
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重置速度参数
        for (int i = 0; i < mValueArray.length; i++) {
            mValueArray[i] = 0;
        }
        mCalibrateDirection = 0;
        mAccuracy = -1;
        if (mOrientationSensor != null) {
            mSensorManager.registerListener(mOrientationSensorEventListener,
                    mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }

        if (mGSensor != null) {
            mSensorManager.registerListener(mGSensorEventListener, mGSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }

        // One listener is registered on both sensors and tells their events apart by sensor type.
        if (mCompassLevelSensorEventListener != null) {
            mSensorManager.registerListener(mCompassLevelSensorEventListener,
                    mAccSensor, SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(mCompassLevelSensorEventListener,
                    mMagSensor, SensorManager.SENSOR_DELAY_UI);
        }

        if (mLocationManager != null) {
            String provider = LocationManager.GPS_PROVIDER;
            // GPS updates at least 2000 ms apart and after at least 10 m of movement, delivered to
            // mLocationListener.
            mLocationManager.requestLocationUpdates(provider, 2000, 10,
                    mLocationListener);
        }
        mStopDrawing = false;
        // Starts the loop, which keeps reposting itself while mStopDrawing stays false.
        mHandler.postDelayed(mCompassViewUpdater, 20);
        mCompassLocation.startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mOrientationSensor != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }

        if (mGSensor != null) {
            mSensorManager.unregisterListener(mGSensorEventListener);
        }

        if (mCompassLevelSensorEventListener != null) {

            mSensorManager
                    .unregisterListener(mCompassLevelSensorEventListener);
        }

        if (mLocationManager != null) {

            mLocationManager.removeUpdates(mLocationListener);
        }
        // The updater stops at its next run once this flag is set.
        mStopDrawing = true;
        if (mCompassLocation != null) {
            mCompassLocation.stopLocation();
        }
        if (mCalibrateMode) {
           exitCalibrateCompass(false);
        }
        // Leaving the foreground closes the screen, so each return goes through onCreate again.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompassLocation != null) {
            mCompassLocation.destroy();
        }
        // Switches back from the display setting applied at the start of onCreate.
        Utils.setDefaultDisplay(this,Utils.getBaseDisplayDensity());
    }
    LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        // A GPS fix is shown only while mNotConnectNetwork is true, and the address field then
        // prompts to open the network.
        @Override
        public void onLocationChanged(Location location) {
            if (mNotConnectNetwork && location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                mLongitudeLatitudeTextView
                        .setText(getLongitudeLatitudeConversion(longitude, latitude, R.string.latitude_latitude_show));

                mAddressTextView.setText(getResources().getText(
                        R.string.open_network_address));
            }
        }
    };

    /**
     * Adds the calibration and help items under the ids handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, CALIBRATION, 0, R.string.str_compass_calibration);
        menu.add(Menu.NONE, HELP, 0, R.string.str_help_content);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case CALIBRATION:
            enterCalibrateCompass();
            return true;
        case HELP:
            showHelpDialog();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
