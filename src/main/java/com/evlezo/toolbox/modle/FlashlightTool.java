/*
 * Describes the flashlight entry for the tool list: it is offered on every device, shows the
 * flashlight title and icon resources, and opens FlashlightActivity inside this app by class name.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.flashlight.FlashlightActivity;

public class FlashlightTool extends BaseTool {

    public FlashlightTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_flashlight;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_flashlight;
    }

    @Override
    public String getClassName() {
        return FlashlightActivity.class.getName();
    }

}
