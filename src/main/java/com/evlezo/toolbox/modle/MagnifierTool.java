/*
 * Describes the magnifier entry for the tool list: it is offered on every device, shows its title
 * and icon resources, and opens MagnifierActivity inside this app by class name.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.magnifier.MagnifierActivity;

public class MagnifierTool extends BaseTool {
    public MagnifierTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_mangnifier;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_magnifier;
    }

    @Override
    public String getClassName() {
        return MagnifierActivity.class.getName();
    }
}
