/*
 * Stand-in for a bool of the device's own framework build, id 17956972 (0x0112006c), that
 * MagnifierActivity reads and that Robolectric's framework doesn't hold. It reads false, a device
 * without that setting; every other resource is read as Robolectric reads it.
 */
package com.evlezo.toolbox.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Resources.class)
public class ShadowDeviceResources extends ShadowResources {
    static final int DEVICE_FRAMEWORK_BOOL = 17956972;

    @RealObject
    private Resources mResources;

    @Implementation
    protected boolean getBoolean(int id) {
        if (id == DEVICE_FRAMEWORK_BOOL) {
            return false;
        }
        return reflector(ResourcesReflector.class, mResources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
