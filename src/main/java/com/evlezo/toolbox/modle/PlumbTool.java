/*
 * Describes the plumb line entry for the tool list: it is offered on every device, shows its title
 * and icon resources, and opens PlumbActivity inside this app.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.plumb.PlumbActivity;

public class PlumbTool extends BaseTool {
    public PlumbTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_heavyvertical;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_plumb;
    }

    @Override
    public String getClassName() {
        return PlumbActivity.class.getName();
    }
}
