/*
 * Describes the protractor entry for the tool list: it is offered on every device, shows its title
 * and icon resources, and opens ProtractorActivity inside this app by class name.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.protractor.ProtractorActivity;

public class ProtractorTool extends BaseTool {

    public ProtractorTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_protractor;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_protractor;
    }

    @Override
    public String getClassName() {
        return ProtractorActivity.class.getName();
    }

}
