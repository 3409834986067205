/*
 * Shows the back camera's live preview full screen. The camera is opened by onResume or on surface
 * creation; surfaceCreated then reads its parameters, picks the supported preview size closest to
 * the screen and starts the preview rotated to match the display. releaseCamera runs from onPause
 * and from surface destruction and clears the camera field, so the next openCamera opens it again.
 * params is filled only in surfaceCreated, so the size and focus setters depend on that callback
 * having run.
 */
package com.evlezo.toolbox.protractor;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ProtractorCameraView extends SurfaceView {

    private static String LOG_TAG = ProtractorCameraView.class.getSimpleName();
    private SurfaceHolder mSurfaceHolder;
    private List<Size> preSizeList = null;
    private Parameters params = null;
    private int currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mScreenRatio;

    /**
     * Candidate aspect ratios as long side over short side; getScreenRatio snaps the screen to the
     * nearest one.
     */
    private float[] RATIOS = {1f, 4f / 3f, 16f / 9f, 2f / 1f};

    public ProtractorCameraView(Context context) {
        this(context, null);
    }

    private boolean open; //摄像头开启状态
    private Context mContext;

    private Camera camera;
    private WindowManager windowManager;
    private Display display;

    public ProtractorCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProtractorCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void onResume() {
        openCamera();
    }

    public void onPause() {
        releaseCamera();
    }

    //用于存储surfaceview的分辨率参数
    private class Quality {
        public int resX = 0;
        public int resY = 0;
    }

    private Quality mQuality;


    /**
     * Screen size is read once at construction, so later rotation does not change the values used
     * for size selection.
     */
    private void init() {
        mQuality = new Quality();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mScreenRatio = (float) mScreenWidth / mScreenHeight;

        mSurfaceHolder = getHolder();

        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.i("zr", "surfaceChanged ---------------");
                // Frees the camera whenever the surface goes away, whether or not onPause came
                // first.
                releaseCamera();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.i("zr", "surfaceCreated ---------------");
                // Keeps the camera that openCamera already opened, or opens it now.
                openCamera();
                // getParameters returns a parameter object that is kept in params; later setters
                // modify it and push it back with setParameters.
                params = camera.getParameters();
                preSizeList = params.getSupportedPreviewSizes();
                determineClosestSupportedResolution(params);
                startPreview(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i("zr", "surfaceChanged ---------------");
            }
        });
    }

    /**
     * Opens only when no camera is held, so the calls from onResume and surfaceCreated share one
     * instance; Camera.open throws a RuntimeException if the camera is unavailable.
     */
    public void openCamera() {
        if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    /**
     * Picks continuous-picture focus only if the device lists it, otherwise leaves the focus mode
     * as it was; it edits params only, so callers apply it with setParameters.
     */
    public void setCameraFocus() {
        List<String> supportedModes = params.getSupportedFocusModes();
        for (int i = 0; i < supportedModes.size(); i++) {
            Log.i("taoqiong_foucs", "getSupportedFocusModes i = " + supportedModes.get(i));
            if (supportedModes.get(i).equals(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                Log.i("taoqiong_foucs", "support FOCUS_MODE_CONTINUOUS_PICTURE");
                params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                break;
            }
        }
    }

    //设置预览尺寸
    private void setPreviewSize(int width, int height) {
        params.setPreviewSize(width, height);
        // Autofocus mode
        setCameraFocus();

        camera.setParameters(params);
    }

    //用于设置拍照等保存图片的尺寸参数
    private void setPictureSize(int width, int height) {
        params.setPictureSize(width, height);
        setCameraFocus();

        camera.setParameters(params);
    }

    /**
     * Exceptions from attaching the surface or starting the preview are logged and not rethrown,
     * so the view stays blank instead of crashing.
     */
    private void startPreview(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            openCamera();
        }
        try {
            Log.i("zr", "startPreview ---------------");
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(getPreviewDegree());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("zr", "e.printStackTrace() ---------------");
        }

    }

    //设置预览图片的旋转角度
    private int getPreviewDegree() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // 获得手机的方向
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        // ROTATION_0 gives 90 and each further quarter turn subtracts 90, wrapping around to 270
        // and then 180.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
            default:
                break;
        }
        return degrees;
    }

    //释放Camera
    public void releaseCamera() {
        // Stops the preview, frees the camera and nulls the field so a later openCamera opens a
        // new instance.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * When open is false the preview stops but the camera stays held, so openView(true) can
     * restart it on the same surface.
     */
    private void openView() {
        if (open) {
            startPreview(mSurfaceHolder);
        } else {
            if (camera != null) {
                camera.stopPreview();
            } else {
                Log.e("zr", "openView false");
            }

        }
    }

    public void openView(boolean b) {
        this.open = b;
        openView();
    }


    /**
     * Needs a non-empty supported size list; the chosen size goes through setPreviewSize, which
     * also sets focus.
     */
    protected void determineClosestSupportedResolution(Camera.Parameters parameters) {
        Camera.Size size = this.findBestPreviewSize(parameters.getSupportedPreviewSizes());
        Log.d(LOG_TAG, "determineClosestSupportedResolution size = " + size.width + "x" + size.height);

        // Set preview size
        this.setPreviewSize(size.width, size.height);
    }

    /**
     * Sorts the list in place by area and keeps sizes whose width/height lies within 0.02 of the
     * snapped screen ratio, or all sizes if none qualify. It then picks the height closest to the
     * screen's short side and breaks ties by the width closest to the long side. On a 1080x2340
     * screen the ratio snaps to 2.0, so 2160x1080 wins.
     */
    private Camera.Size findBestPreviewSize(List<Camera.Size> supportSizes) {
        // Sort size in ascending order
        sortSizeInAscending(supportSizes);

        // Get the approximate screen ratio
        final float screenRatio = this.getScreenRatio();

        // Filter out sizes
        List<Camera.Size> supportSizesWithScreenRatio = supportSizes.stream().filter(new Predicate<Camera.Size>() {
            @Override
            public boolean test(Camera.Size size) {
                // Camera sizes are compared as width over height against a ratio that is always at
                // least 1.
                float ratio = (float) size.width / size.height;

                return Math.abs(ratio - screenRatio) < 0.02;
            }
        }).collect(Collectors.toList());

        if (supportSizesWithScreenRatio == null || supportSizesWithScreenRatio.size() == 0) {
            Log.w(LOG_TAG, "findBestPreviewSize: There are no available sizes with current screen ratio.");
            supportSizesWithScreenRatio = supportSizes;
        }

        int panelHeight = Math.min(mScreenHeight, mScreenWidth);
        int panelWidth = Math.max(mScreenHeight, mScreenWidth);

        double minDiff = Double.MAX_VALUE;
        double minDiffWidth = Double.MAX_VALUE;
        Camera.Size optimalSize = null;

        for (Camera.Size size : supportSizesWithScreenRatio) {
            double ratio = (double) size.width / size.height;

            // Only a strictly smaller height difference replaces the choice; because the list is
            // sorted by area, equal differences keep the earlier, smaller size.
            if (Math.abs(size.height - panelHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - panelHeight);
                minDiffWidth = Math.abs(size.width - panelWidth);
            } else if (Math.abs(size.height - panelHeight) == minDiff) {
                if (Math.abs(size.width - panelWidth) < minDiffWidth) {
                    optimalSize = size;
                    minDiffWidth = Math.abs(size.width - panelWidth);
                }
            }
        }

        if (optimalSize == null) {
            optimalSize = supportSizesWithScreenRatio.get(0);
        }

        return optimalSize;
    }

    /**
     * For 1080x2340 the ratio is 2.167, which is 0.167 from 2.0 and 0.389 from 16/9, so 2.0 is
     * returned; the strict comparison keeps the earlier entry on ties.
     */
    private final float getScreenRatio() {
        int n1 = mScreenWidth > mScreenHeight ? mScreenWidth : mScreenHeight;
        int n2 = mScreenWidth > mScreenHeight ? mScreenHeight : mScreenWidth;
        float screenRatio = (float) n1 / n2;
        float closestRatio = RATIOS[0];
        float minDiff = Float.MAX_VALUE;
        for (int i = 0; i < RATIOS.length; i++) {
            float diff = Math.abs(RATIOS[i] - screenRatio);
            if (diff < minDiff) {
                minDiff = diff;
                closestRatio = RATIOS[i];
            }
        }

        return closestRatio;
    }

    /**
     * Sort supported sizes by resolution in ascending order.
     *
     * @param sizes The sizes of the cameras.
     */
    private void sortSizeInAscending(List<Camera.Size> sizes) {
        // Selection sort: each pass finds the smallest area from i onward and swaps it into
        // position i; sizes with equal areas keep no guaranteed order.
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size maxSize = sizes.get(i), tempSize;
            int maxIndex = i;
            for (int j = i + 1; j < sizes.size(); j++) {
                tempSize = sizes.get(j);
                if (tempSize.width * tempSize.height < maxSize.width * maxSize.height) {
                    maxSize = tempSize;
                    maxIndex = j;
                }
            }

            tempSize = sizes.get(i);
            sizes.set(i, maxSize);
            sizes.set(maxIndex, tempSize);
        }
    }

}
