/*
 * Stand-in for the device's libcore.icu.LocaleData, which can't start under Robolectric at
 * SDK 35 (its static set-up calls into the JDK in a way this JVM doesn't have). It gives the
 * locale's hour-minute pattern, as the device's does, from the platform's ICU.
 */
package com.evlezo.toolbox.stubs;

import android.icu.text.DateTimePatternGenerator;

import java.util.Locale;

import libcore.icu.LocaleData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = LocaleData.class, isInAndroidSdk = false)
public class ShadowDeviceLocaleData {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static LocaleData get(Locale locale) {
        LocaleData data = ReflectionHelpers.callConstructor(LocaleData.class);
        data.timeFormat_Hm = DateTimePatternGenerator.getInstance(locale).getBestPattern("Hm");
        return data;
    }
}
