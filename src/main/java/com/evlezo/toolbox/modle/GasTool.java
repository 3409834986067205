/*
 * Describes the gas monitor entry for the tool list, which opens GasMonitor inside this app but
 * only appears when a device property enables it.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.os.SystemProperties;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.gas.GasMonitor;

public class GasTool extends BaseTool{

    public GasTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        // A missing read-only property reads as false, so the tool stays hidden unless the device
        // sets it to true.
        return SystemProperties.getBoolean("ro.agui.gas_monitor", false);
    }

    @Override
    public int getToolName() {
        return R.string.btn_gas_title;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_gasmonitor;
    }

    @Override
    public String getClassName() {
        return GasMonitor.class.getName();
    }

}
