/*
 * Describes the pedometer entry, which is launched in another app. Whether it appears depends on
 * some installed activity answering a tracking action. When launched, it targets a fixed package
 * and main activity through getIntent().
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evlezo.toolbox.R;

import java.util.List;

public class PedometerTool extends BaseTool{

    public PedometerTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return pedometerAppIsExist();
    }

    @Override
    public int getToolName() {
        return R.string.title_pedometer;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_pedometer;
    }

    @Override
    public String getClassName() {
        // Null because this tool is external; the launch target comes only from getIntent().
        return null;
    }

    /* Extend for 3rd APKs which are not support by toolbox */
    @Override
    public boolean isExt() {
        return true;
    }

    @Override
    public Intent getIntent() {
        // Built fresh on each call; the component is set explicitly, so no action or intent
        // resolution is involved here.
        Intent pedometerIntent = new Intent();
        pedometerIntent.setClassName("com.swatch.gps", "com.swatch.gps.ui.MainActivity");
        return pedometerIntent;
    }

    private boolean pedometerAppIsExist(){
        Intent intent = new Intent("gpstracker.pedometer.action.DISPLAY_TRACKING");
        // Flags of 0 mean every activity that matches the action counts toward support.
        List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(intent, 0);
        // Supported only when at least one activity matches; a null or empty list hides the tool.
        if (apps != null && apps.size() != 0) {
            return true;
        }
        return false;
    }
}
