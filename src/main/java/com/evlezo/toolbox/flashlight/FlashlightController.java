/*
 * Finds the first back-facing camera with a flash when constructed and drives its torch through
 * CameraManager.setTorchMode. State changes by two paths: setFlashlight, called by users, and the
 * torch callback, called when the system reports a change or a loss of the torch. Both update the
 * torch fields under the object's lock and send change notices after releasing it. Notices go to a
 * copy of the listener list, so a listener can add or remove listeners while being notified.
 */
package com.evlezo.toolbox.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the torch of the back camera that has a flash through CameraManager's torch mode, and
 * tells its listeners when the torch or its availability changes, or when switching fails.
 */
public class FlashlightController {

    public interface FlashlightListener {
        void onFlashlightChanged(boolean enabled);

        void onFlashlightError();

        void onFlashlightAvailabilityChanged(boolean available);
    }

    private final CameraManager mCameraManager;
    private final String mCameraId;
    /**
     * Guarded by its own lock, not the object's, so adding or removing listeners doesn't wait on
     * torch state.
     */
    private final List<FlashlightListener> mListeners = new ArrayList<FlashlightListener>();
    /**
     * Last known torch state; setFlashlight sets it ahead of the system, and the torch callback
     * corrects it.
     */
    private boolean mFlashlightEnabled;
    /**
     * Starts true when a camera was found; after that only the torch callback changes it.
     */
    private boolean mTorchAvailable;

    public FlashlightController(Context context) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mCameraId = getFlashCameraId();
        mTorchAvailable = mCameraId != null;
        if (mCameraId != null) {
            // The Handler binds to the constructing thread's looper, so torch callbacks arrive on
            // that thread, which must have a looper.
            mCameraManager.registerTorchCallback(mTorchCallback, new Handler());
        }
    }

    public void addListener(FlashlightListener listener) {
        synchronized (mListeners) {
            // Adding the same listener twice has no effect, so each listener gets each notice
            // once.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(FlashlightListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public boolean hasFlashlight() {
        return mCameraId != null;
    }

    public synchronized boolean isAvailable() {
        return mTorchAvailable;
    }

    public void setFlashlight(boolean enabled) {
        synchronized (this) {
            // Does nothing without a flash camera, or when the requested state is already the
            // recorded one.
            if (mCameraId == null || mFlashlightEnabled == enabled) {
                return;
            }
            // Recorded before the call, so when the torch callback reports the new mode it finds
            // no change and sends no second notice.
            mFlashlightEnabled = enabled;
            try {
                mCameraManager.setTorchMode(mCameraId, enabled);
            } catch (CameraAccessException | IllegalArgumentException e) {
                // On failure the torch is taken as off, and listeners get an error instead of a
                // change notice.
                mFlashlightEnabled = false;
                dispatchError();
                return;
            }
        }
        dispatchChanged(enabled);
    }

    private String getFlashCameraId() {
        try {
            // Returns the first match in the order the system lists cameras, or null when there is
            // none or the list can't be read.
            for (String id : mCameraManager.getCameraIdList()) {
                CameraCharacteristics c = mCameraManager.getCameraCharacteristics(id);
                Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer lensFacing = c.get(CameraCharacteristics.LENS_FACING);
                // Either key may be absent, so both are checked for null before comparing.
                if (Boolean.TRUE.equals(flashAvailable) && lensFacing != null
                        && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            return null;
        }
        return null;
    }

    private void dispatchChanged(boolean enabled) {
        for (FlashlightListener listener : copyListeners()) {
            listener.onFlashlightChanged(enabled);
        }
    }

    private void dispatchError() {
        for (FlashlightListener listener : copyListeners()) {
            listener.onFlashlightError();
        }
    }

    private void dispatchAvailabilityChanged(boolean available) {
        for (FlashlightListener listener : copyListeners()) {
            listener.onFlashlightAvailabilityChanged(available);
        }
    }

    /**
     * A snapshot taken under the list lock, so the dispatch loops run without holding it.
     */
    private List<FlashlightListener> copyListeners() {
        synchronized (mListeners) {
            return new ArrayList<FlashlightListener>(mListeners);
        }
    }

    private final CameraManager.TorchCallback mTorchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeUnavailable(String cameraId) {
            // Reports for other cameras are ignored.
            if (cameraId.equals(mCameraId)) {
                setAvailable(false);
            }
        }

        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            if (cameraId.equals(mCameraId)) {
                // Any mode report means the torch can be used again, so availability is restored
                // before the on or off notice.
                setAvailable(true);
                boolean changed;
                synchronized (FlashlightController.this) {
                    changed = mFlashlightEnabled != enabled;
                    mFlashlightEnabled = enabled;
                }
                if (changed) {
                    dispatchChanged(enabled);
                }
            }
        }

        private void setAvailable(boolean available) {
            boolean changed;
            synchronized (FlashlightController.this) {
                // Only a real change notifies, so repeated reports of the same state send nothing.
                changed = mTorchAvailable != available;
                mTorchAvailable = available;
            }
            if (changed) {
                dispatchAvailabilityChanged(available);
            }
        }
    };
}
