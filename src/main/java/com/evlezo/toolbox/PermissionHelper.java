/*
 * Keeps one shared helper: init sets its activity, requestPermissions stores the single pending
 * callback, and BaseActivity hands the answer back, which clears that callback before calling it.
 * getInstance returns null until the first init, and the checks use whatever activity init last
 * set.
 */
package com.evlezo.toolbox;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Checks and requests runtime permissions for the activity given to init. The answer to a request
 * reaches its callback through BaseActivity.onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 100;
    /**
     * Created by the first init; later calls only swap the activity.
     */
    private static PermissionHelper sInstance;
    private Activity mActivity;
    /**
     * Only one callback is held, so a second request before the first answer replaces the first
     * callback, which then never runs.
     */
    private PermissionCallback mCallback;

    public interface PermissionCallback {
        void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void init(Activity activity) {
        if (sInstance == null) {
            sInstance = new PermissionHelper();
        }
        sInstance.mActivity = activity;
    }

    public static PermissionHelper getInstance() {
        return sInstance;
    }

    public boolean checkPermission(String permission) {
        return mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(List<String> permissions, PermissionCallback callback) {
        mCallback = callback;
        // Every request uses the same code, so answers can't be told apart by code.
        mActivity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = mCallback;
        if (requestCode == REQUEST_CODE && callback != null) {
            // Cleared before calling, so a callback runs at most once per request and may itself
            // start a new request.
            mCallback = null;
            callback.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
