/*
 * Stand-in for the device framework's serving of the vendor's gas sensor service: on the device,
 * getSystemService(AServiceManager.class) answers with the vendor's service; under Robolectric
 * this shadow of ContextImpl serves the stand-in in stubs/device. One service is kept per test.
 */
package com.evlezo.toolbox.stubs;

import android.app.SystemServiceRegistry;

import com.agold.server.AServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowVendorContextImpl extends ShadowContextImpl {
    private static AServiceManager sGasService = new AServiceManager();

    @Implementation
    public String getSystemServiceName(Class<?> serviceClass) {
        if (serviceClass == AServiceManager.class) {
            return AServiceManager.SERVICE_NAME;
        }
        return SystemServiceRegistry.getSystemServiceName(serviceClass);
    }

    @Implementation
    @Override
    protected Object getSystemService(String name) {
        if (AServiceManager.SERVICE_NAME.equals(name)) {
            return sGasService;
        }
        return super.getSystemService(name);
    }

    @Resetter
    public static void resetGasService() {
        sGasService = new AServiceManager();
    }
}
