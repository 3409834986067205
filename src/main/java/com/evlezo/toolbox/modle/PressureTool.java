/*
 * Describes the air pressure entry, which opens PressureActivity inside this app. It is offered
 * only on devices that report a pressure sensor and do not disable it by property.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemProperties;

import com.evlezo.toolbox.R;
import com.evlezo.toolbox.pressure.PressureActivity;

public class PressureTool extends BaseTool {

    public PressureTool(Context context) {
        super(context);
    }

    @Override
    public boolean isSupport() {
        // getDefaultSensor returns null when there is no pressure sensor. The property defaults to
        // true, so a device with a sensor hides the tool only by setting it to false.
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null
                && SystemProperties.getBoolean("ro.agui.pressure", true);
    }

    @Override
    public int getToolName() {
        return R.string.pressure_title;
    }

    @Override
    public int getToolIcon() {
        return R.drawable.icon_pressure;
    }

    @Override
    public String getClassName() {
        return PressureActivity.class.getName();
    }

}
