/*
 * Describes the alarm entry for the tool list: it is offered on every device, shows the alarm
 * title and icon resources, and opens AlarmActivity inside this app by class name.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.alarm.AlarmActivity;

public class AlarmTool extends BaseTool {

    public AlarmTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public int getToolName() {
        return R.string.title_alarm;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_alarm;
    }

    @Override
    public String getClassName() {
        return AlarmActivity.class.getName();
    }

}
