/*
 * Describes the compass entry for the tool list: it is offered on every device, shows the compass
 * title and icon resources, and opens the Compass class inside this app.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.compass.Compass;

public class CompassTool extends BaseTool {

    public CompassTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_compass;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_compass;
    }

    @Override
    public String getClassName() {
        return Compass.class.getName();
    }
}
