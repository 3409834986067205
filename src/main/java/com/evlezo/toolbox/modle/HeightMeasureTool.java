/*
 * Describes the height measuring entry, which opens SetUserHeightActivity first and is offered
 * only when the required sensors and a device property allow it.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.heightmeasure.SetUserHeightActivity;

public class HeightMeasureTool extends BaseTool {

    public HeightMeasureTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        // All three checks must pass: accelerometer and compass features declared to the package
        // manager, and a property that defaults to true, so only an explicit false hides the tool.
        return hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
                && hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)
                && SystemProperties.getBoolean("ro.agui.hight.measure", true);
    }

    @Override
    public int getToolName() {
        return R.string.title_height_measure;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_height_measure;
    }

    @Override
    public String getClassName() {
        return SetUserHeightActivity.class.getName();
    }
}
