/*
 * Stand-in for the window manager service's display densities, which read 0 under Robolectric:
 * the initial and the base density of a display are the density the display itself reports, as
 * on a device whose density was never changed in the settings.
 */
package com.evlezo.toolbox.stubs;

import android.hardware.display.DisplayManagerGlobal;
import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

@Implements(value = WindowManagerGlobal.class, isInAndroidSdk = false)
public class ShadowDeviceWindowManagerGlobal extends ShadowWindowManagerGlobal {

    @Implementation
    public static Object getWindowManagerService() throws RemoteException {
        IWindowManager service = (IWindowManager) ShadowWindowManagerGlobal.getWindowManagerService();
        return Proxy.newProxyInstance(IWindowManager.class.getClassLoader(),
                new Class<?>[] {IWindowManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getInitialDisplayDensity":
                        case "getBaseDisplayDensity":
                            return DisplayManagerGlobal.getInstance()
                                    .getDisplayInfo((int) args[0]).logicalDensityDpi;
                        default:
                            try {
                                return method.invoke(service, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                    }
                });
    }
}
