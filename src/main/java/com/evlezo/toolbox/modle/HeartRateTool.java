/*
 * Describes the heart rate entry, which always reports support and opens HeartActivity.
 * ToolsManager can still leave it out by never constructing it when a system property removes
 * heart rate.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.heartRate.HeartActivity;

public class HeartRateTool extends BaseTool {
    public HeartRateTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_heartRate;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_heart_rate;
    }

    @Override
    public String getClassName() {
        return HeartActivity.class.getName();
    }
}
