/*
 * Describes the speed meter entry, which is launched in another app. It appears only if some
 * installed activity answers a launcher action. When chosen, getIntent() names a fixed package and
 * main activity directly.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evlezo.toolbox.R;

import java.util.List;

public class SpeedmeterTool extends BaseTool {

    public SpeedmeterTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return speedmeterAppIsExist();
    }

    @Override
    public int getToolName() {
        return R.string.title_speedmeter;
    }

    @Override
    public int getToolIcon() {
        // This tool uses a differently named drawable from the icon_ pattern the other tools
        // follow.
        return R.drawable.miaobiao;
    }

    @Override
    public String getClassName() {
        // Null because isExt() returns true; callers take the launch target from getIntent().
        return null;
    }

    /* Extend for 3rd APKs which are not support by toolbox */
    @Override
    public boolean isExt() {
        return true;
    }

    @Override
    public Intent getIntent() {
        // A new explicit intent on each call; its component is unrelated to the action checked in
        // the support test.
        Intent intent = new Intent();
        intent.setClassName("com.agold.cyclocomputer", "com.agold.cyclocomputer.MainActivity");
        return intent;
    }

    private boolean speedmeterAppIsExist() {
        Intent intent = new Intent("com.agold.speedmeter.action.LAUNCHER");
        // Flags of 0 mean any activity matching the action is counted.
        List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(intent, 0);
        // A null or empty result hides the tool.
        if (apps != null && apps.size() != 0) {
            return true;
        }
        return false;
    }
}
