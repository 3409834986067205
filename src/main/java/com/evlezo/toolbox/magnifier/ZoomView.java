/*
 * Camera preview surface that opens a Camera in its constructor, sizes itself to the chosen
 * preview resolution and gives the magnifier screen zoom, torch and camera switching. The camera
 * and one shared Parameters object are kept in fields; each setter edits params, reapplies the
 * focus mode and pushes them with setParameters. When the surface is created the best preview size
 * is picked, the view is resized and centred, and the preview starts. Surface destruction or
 * onPause release the camera, and onResume or surfaceCreated reopen it for the current camera id.
 */
package com.evlezo.toolbox.magnifier;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ZoomView extends SurfaceView{

    /**
     * Null while released; openCamera, startPreview and setZoom reopen it for currentCameraFacing.
     */
    private Camera camera;
    private SurfaceHolder mSurfaceHolder;
    private WindowManager windowManager;
    private Display display;
    private Context mContext;
    private List<Camera.Size> preSizeList = null;
    /**
     * Parameters read from the camera that is currently open; switchCamera rereads them because
     * they belong to one camera.
     */
    private Camera.Parameters params  = null;
    /**
     * Camera id passed to Camera.open, toggled between 0 and 1 by switchCamera.
     */
    private int  currentCameraFacing = 0;
    private int cameraCount = 0;

    private float mScreenRatio;
    private int mScreenWidth;
    private int mScreenHeight;
    private Quality mQuality;
    private static String LOG_TAG = ZoomView.class.getSimpleName();

    /**
     * Standard long-to-short side ratios that the screen ratio is snapped to.
     */
    private float[] RATIOS = {1f, 4f / 3f, 16f / 9f, 2f};

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    private void init() {
        this.mQuality = new Quality();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mScreenRatio = (float) mScreenWidth / mScreenHeight;

        mSurfaceHolder = getHolder();
        // The camera is opened here so params and the supported sizes exist before the surface
        // does; the camera permission must already be granted.
        openCamera();
        params = camera.getParameters();
        preSizeList = params.getSupportedPreviewSizes();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                releaseCamera();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.i("songwq", "surfaceCreated ---------------");
                if (camera == null) {
                    openCamera();
                }
                determineClosestSupportedResolution(params);
                startPreview(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.i("songwq", "surfaceChanged ---------------");
            }
        });
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * Only edits params: continuous-picture focus is chosen when the camera lists it, otherwise
     * the focus mode is left as is. Callers apply it with setParameters.
     */
    public void setCameraFocus() {
        List<String> supportedModes = params.getSupportedFocusModes();
        for(int i=0;i<supportedModes.size();i++) {
            Log.i("taoqiong_foucs","getSupportedFocusModes i = "+ supportedModes.get(i));
            if(supportedModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                Log.i("taoqiong_foucs","support FOCUS_MODE_CONTINUOUS_PICTURE");
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                break;
            }
        }
    }

    /**
     * Has no effect while a camera is already held.
     */
    public void openCamera() {
        if (camera == null) {
            camera = Camera.open(currentCameraFacing);
        }

    }

    private void setPreviewSize(int width, int height) {
        setCameraFocus();
        params.setPreviewSize(width, height);
        setCameraFocus();
        camera.setParameters(params);
    }

    private void setPictureSize(int width, int height) {
        params.setPictureSize(width, height);
        setCameraFocus();
        camera.setParameters(params);
    }

    /**
     * Errors from attaching the holder, rotating or starting the preview are printed and otherwise
     * ignored.
     */
    private void startPreview(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            openCamera();
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(getPreviewDegree());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps display rotation to the preview rotation passed to setDisplayOrientation: 0 to 90, 90
     * to 0, 180 to 270 and 270 to 180 degrees.
     */
    private int getPreviewDegree() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    /**
     * The preview is stopped before release, and the field is cleared so openCamera can open a
     * camera again later.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * scale is an index into the zoom ratio list, from 0 to getMaxZoom()-1; on cameras without
     * zoom the call does nothing.
     */
    public void setZoom(int scale) {
        boolean zoomSupported = params.isZoomSupported();
        Log.i("songwq", "isSmoothZoomSupported = " + zoomSupported);
        if (zoomSupported) {
            if (camera == null) {
                Log.i("songwq", "camera is null");
                camera = Camera.open(currentCameraFacing);
            }
            params.setZoom(scale);
            Log.d("gongkun1116", "<setZoom> scale: " + scale);
            setCameraFocus();
            camera.setParameters(params);
        }
    }

    public int getZoom() {
        Log.i("seekbar","MaxZoom = "+params.getMaxZoom());
        if (params == null) return 1;
        return params.getZoom();
    }
    /**
     * Returns the number of zoom ratios, one more than the highest valid zoom index.
     */
    public int getMaxZoom(){
        return params.getZoomRatios().size();
    }

    /**
     * Torch mode keeps the flash lit continuously; the call is ignored while the camera is
     * released.
     */
    public void openFlash() {
        if (camera == null) {
            return;
        }
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        setCameraFocus();
        camera.setParameters(params);
    }

    public void closeFlash() {
        if (camera == null) {
            return;
        }
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        setCameraFocus();
        camera.setParameters(params);
    }
    /**
     * Switches only when the current id's reported facing equals that id (0 back, 1 front);
     * otherwise nothing changes. The old camera is released before the other id is opened, params
     * are reread for the new camera, the flash is forced off, and the preview restarts on the
     * existing holder.
     */
    public void switchCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        camera = getCamera();
        Camera.getCameraInfo(currentCameraFacing,cameraInfo);
        Log.i("songwq","currentCameraFacing = "+currentCameraFacing+"\\\\\\\\\\\n"
                +"cameraInfo.facing = "+cameraInfo.facing);
        if(currentCameraFacing == 0) {
            if(cameraInfo.facing == 0) {
                currentCameraFacing = 1;
                releaseCamera();
                camera = Camera.open(1);
                params = camera.getParameters();
                closeFlash();
                determineClosestSupportedResolution(params);
                startPreview(mSurfaceHolder);
            }
        }else {
            if(currentCameraFacing == 1) {
                if(cameraInfo.facing == 1) {
                    currentCameraFacing = 0;
                    releaseCamera();
                    camera = Camera.open(0);
                    params = camera.getParameters();
                    closeFlash();
                    determineClosestSupportedResolution(params);
                    startPreview(mSurfaceHolder);
                }
            }
        }
    }
    /**
     * Picks a preview size, applies it to the camera, then resizes the view to that size's aspect
     * ratio.
     */
    protected void determineClosestSupportedResolution(Camera.Parameters parameters) {
        Camera.Size size = findBestPreviewSize(parameters.getSupportedPreviewSizes());
        Log.d(LOG_TAG, "determineClosestSupportedResolution size = " + size.width + "x" + size.height);
        setPreviewSize(size.width, size.height);
        updateLayout(size);
    }

    /**
     * The parent must supply RelativeLayout params. The view spans the screen width, its height
     * follows the preview ratio, and the top margin centres it vertically, going negative when the
     * view is taller than the screen. Example: a 1080x2340 screen with a 2160x1080 preview gives
     * ratio 2, height 2160 and top margin 90.
     */
    private final void updateLayout(Camera.Size previewSize) {
        int longSide = Math.max(previewSize.width, previewSize.height);
        int shortSide = Math.min(previewSize.width, previewSize.height);
        float previewRatio = (float) longSide / shortSide;
        int viewHeight = (int) (mScreenWidth * previewRatio);
        int viewWidth = mScreenWidth;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.width = viewWidth;
        lp.height = viewHeight;
        lp.topMargin = (mScreenHeight - viewHeight) / 2;
        setLayoutParams(lp);
        requestLayout();
        Log.d(LOG_TAG, "updateLayout viewHeight:" + viewHeight + " viewWidth:" + viewWidth);
    }


    public int  getCameraId(){
        return currentCameraFacing;
    }

    public Camera getCamera(){
        return camera;
    }


    /**
     * Sorts the list in place by area and keeps sizes whose width/height is within 0.02 of the
     * snapped screen ratio, or all sizes if none match. It then takes the size whose height is
     * closest to the screen's short side, breaking ties by width closest to the long side.
     * Example: on a 1080x2340 screen the ratio snaps to 2, and a 2160x1080 size wins with height
     * difference 0.
     */
    private Camera.Size findBestPreviewSize(List<Camera.Size> supportSizes) {
        sortSizeInAscending(supportSizes);

        final float screenRatio = getScreenRatio();
        List<Camera.Size> supportSizesWithScreenRatio = supportSizes.stream().filter(new Predicate<Camera.Size>() {
            @Override
            public boolean test(Camera.Size size) {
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
            if (Math.abs(size.height - panelHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - panelHeight);
                minDiffWidth = Math.abs(size.width - panelWidth);
            } else if (Math.abs(size.height - panelHeight) == minDiff &&
                        Math.abs(size.width - panelWidth) < minDiffWidth) {
                    optimalSize = size;
                    minDiffWidth = Math.abs(size.width - panelWidth);

            }
        }
        if (optimalSize == null) {
            optimalSize = supportSizesWithScreenRatio.get(0);
        }

        return optimalSize;
    }

    /**
     * Snaps the long-over-short screen ratio to the nearest entry of RATIOS; for example 2340/1080
     * ≈ 2.17 lands on 2 (difference 0.17, against 0.39 for 16:9).
     */
    private final float getScreenRatio() {
        int x = mScreenWidth > mScreenHeight ? mScreenWidth : mScreenHeight;
        int y = mScreenWidth > mScreenHeight ? mScreenHeight : mScreenWidth;
        float screenRatio = (float) x / y;

        float diff = Float.MAX_VALUE;
        float ratio = RATIOS[0];

        for (int i = 0; i < RATIOS.length; i++) {
            float tempDiff = Math.abs(RATIOS[i] - screenRatio);
            if (tempDiff < diff) {
                diff = tempDiff;
                ratio = RATIOS[i];
            }
        }

        return ratio;
    }

    /**
     * Selection sort by width*height, smallest first; it rewrites the given list, here the
     * camera's supported preview size list.
     */
    private void sortSizeInAscending(List<Camera.Size> sizes) {
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size maxSize = sizes.get(i);
            int maxIndex = i;
            for (int j = i + 1; j < sizes.size(); j++) {
                Camera.Size tempSize = sizes.get(j);
                if (tempSize.width * tempSize.height < maxSize.width * maxSize.height) {
                    maxSize = tempSize;
                    maxIndex = j;
                }
            }
            Camera.Size firstSize = sizes.get(i);
            sizes.set(i, maxSize);
            sizes.set(maxIndex, firstSize);
        }
    }

    private class Quality {
        public int resX = 0;
        public int resY = 0;
    }

}
