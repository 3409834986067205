/*
 * Describes the gradienter entry for the tool list: it is offered on every device, shows its title
 * and icon resources, and opens GradienterActivity inside this app by class name.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.gradienter.GradienterActivity;

public class GradienterTool extends BaseTool {

    public GradienterTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_gradienter;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_gradienter;
    }

    @Override
    public String getClassName() {
        return GradienterActivity.class.getName();
    }

}
