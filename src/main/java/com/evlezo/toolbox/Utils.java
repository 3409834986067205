package com.evlezo.toolbox;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManagerGlobal;

/**
 * Display density helpers: the densities the window manager holds for the default display, and
 * applying one of them to a context's resources.
 */
public class Utils {

    /**
     * The density the default display started with, before any change in the settings.
     */
    public static int getDefaultDisplayDensity() {
        try {
            return WindowManagerGlobal.getWindowManagerService()
                    .getInitialDisplayDensity(Display.DEFAULT_DISPLAY);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    /**
     * The density the default display uses now.
     */
    public static int getBaseDisplayDensity() {
        try {
            return WindowManagerGlobal.getWindowManagerService()
                    .getBaseDisplayDensity(Display.DEFAULT_DISPLAY);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    public static void setDefaultDisplay(Context context, int density) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        config.densityDpi = density;
        metrics.densityDpi = density;
        metrics.density = density / (float) DisplayMetrics.DENSITY_DEFAULT;
        metrics.scaledDensity = metrics.density * config.fontScale;
        resources.updateConfiguration(config, metrics);
    }
}
