/*
 * Describes the hand-paint entry for the tool list: it is offered on every device, shows its title
 * and icon resources, and opens HandlePaintActivity inside this app by class name.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.handingpaint.HandlePaintActivity;

public class HandlePaintTool extends BaseTool {
    public HandlePaintTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_handingpaint;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_handingpaint;
    }

    @Override
    public String getClassName() {
        return HandlePaintActivity.class.getName();
    }
}
