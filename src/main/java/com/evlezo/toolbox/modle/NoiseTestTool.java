/*
 * Describes the noise test entry, which is always offered, opens NoiseTestActivity, and is the
 * first tool ToolsManager adds to its list.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.noise.NoiseTestActivity;

public class NoiseTestTool extends BaseTool {

    public NoiseTestTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_noise;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_noise;
    }

    @Override
    public String getClassName() {
        return NoiseTestActivity.class.getName();
    }

}
