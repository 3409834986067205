/*
 * Builds the list of tools to show. Each candidate is constructed with the caller's context and
 * asked isSupport(), and it is appended only if supported, so list order is the fixed order of the
 * checks below. Package, sensor and property probes run on every call, since nothing is cached
 * between calls.
 */
package com.evlezo.toolbox.modle;

import android.content.Context;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

public class ToolsManager {

    public static List<BaseTool> getTools(Context context) {
        // Never null and never empty in practice, because AlarmTool and several other tools return
        // true from isSupport() unconditionally.
        List<BaseTool> toolsList = new ArrayList<BaseTool>();

        BaseTool baseTool = new NoiseTestTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new CompassTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new FlashlightTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new GradienterTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new HandlePaintTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        // This is the only tool gated before construction. When the read-only property is true,
        // HeartRateTool is never created, even though its own isSupport() always returns true.
        if (!SystemProperties.getBoolean("ro.agui_remove_heartrate", false)) {
            baseTool = new HeartRateTool(context);
            if (baseTool.isSupport()) {
                toolsList.add(baseTool);
            }
        }

        baseTool = new HeightMeasureTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new MagnifierTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new AlarmTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        // This and the later external tools each query the package manager inside isSupport(), so
        // the cost of this method grows with each such entry.
        baseTool = new PedometerTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new PlumbTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new ProtractorTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new PressureTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new SpeedmeterTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new GasTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        baseTool = new NightCameraTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        // Added last. Its constructor has already probed both camera packages for their resource
        // before isSupport() is asked, so even an unsupported device pays for those probes.
        baseTool = new UnderWaterTool(context);
        if (baseTool.isSupport()) {
            toolsList.add(baseTool);
        }

        // The list is a new ArrayList, so the caller may modify it freely.
        return toolsList;
    }
}
