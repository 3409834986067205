package com.evlezo.toolbox;

import android.app.Activity;

/**
 * The activity the toolbox screens extend. It hands the answers to permission requests on to
 * PermissionHelper, which calls the callback of the request.
 */
public class BaseActivity extends Activity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper helper = PermissionHelper.getInstance();
        if (helper != null) {
            helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
