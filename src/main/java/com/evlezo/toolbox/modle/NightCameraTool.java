/*
 * Describes the night camera entry, which is launched in another app rather than in this one.
 * Support is decided by asking the package manager whether any activity answers a custom action.
 * Launching instead uses an explicit intent built by getIntent().
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evlezo.toolbox.R;

import java.util.List;

public class NightCameraTool extends BaseTool {

    public NightCameraTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return isAppExist();
    }

    @Override
    public int getToolName() {
        return R.string.title_nightcamera;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_nightcamera;
    }

    @Override
    public String getClassName() {
        // Null because isExt() returns true, so callers must launch through getIntent().
        return null;
    }

    @Override
    public boolean isExt() {
        return true;
    }

    @Override
    public Intent getIntent() {
        // A new explicit intent is built on each call, naming a fixed package and activity class
        // rather than the action used for the support check.
        Intent intent = new Intent();
        intent.setClassName("com.agui.usbcamera", "com.agui.usbcamera.view.MainActivity");
        return intent;
    }

    private boolean isAppExist() {
        Intent intent = new Intent("agui.intent.action.NIGHT_CAMERA");
        // Flags of 0 apply no extra filtering; any matching activity counts.
        List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(intent, 0);
        // A null or empty result means no installed app handles the action, so the tool is hidden.
        if (apps != null && apps.size() != 0) {
            return true;
        }
        return false;
    }

}
