/*
 * Stores and reads the measurement inputs in the private preference file "height_measure": the
 * user's height as an int and the low and high point angles as floats. Each public getter or saver
 * maps to one key and opens the preference file again on every call, so callers keep no shared
 * state. Savers commit synchronously and ignore the returned success flag.
 */
package com.evlezo.toolbox.heightmeasure;

import android.content.Context;
import android.content.SharedPreferences;

public class HeightMeasureUtils {

    private static final String SP_FILE_NAME = "height_measure";
    private static final String KEY_USER_HEIGHT = "user_height";
    private static final String KEY_LOW_POINT_ANGLE = "low_point_angle";
    private static final String KEY_HIGH_POINT_ANGLE = "high_point_angle";

    /**
     * Returns -1 when no height has been saved yet. The height is a whole number that the result
     * screen divides by 100.
     */
    public static int getUserHeight(Context context){
        return getDataInt(context, KEY_USER_HEIGHT, -1);
    }
    public static void saveUserHeight(Context context, int height){
        saveDataInt(context, KEY_USER_HEIGHT, height);
    }

    /**
     * Returns -180 when no angle has been saved. Both angle getters use this default.
     */
    public static float getLowPointAngle(Context context){
        return getDataFloat(context, KEY_LOW_POINT_ANGLE, -180);
    }
    public static void saveLowPointAngle(Context context, float angle){
        saveDataFloat(context, KEY_LOW_POINT_ANGLE, angle);
    }

    public static float getHighPointAngle(Context context){
        return getDataFloat(context, KEY_HIGH_POINT_ANGLE, -180);
    }
    public static void saveHighPointAngle(Context context, float angle){
        saveDataFloat(context, KEY_HIGH_POINT_ANGLE, angle);
    }


    private static int getDataInt(Context context, String key, int defValue){
        SharedPreferences sp = getSharedPreferenceFile(context);
        return sp.getInt(key, defValue);
    }
    private static void saveDataInt(Context context, String key, int value){
        SharedPreferences sp = getSharedPreferenceFile(context);
        // commit writes before returning, so an activity started right after this call reads the
        // new value.
        sp.edit().putInt(key, value).commit();
    }

    private static float getDataFloat(Context context, String key, float defValue){
        SharedPreferences sp = getSharedPreferenceFile(context);
        return sp.getFloat(key, defValue);
    }
    private static void saveDataFloat(Context context, String key, float value){
        SharedPreferences sp = getSharedPreferenceFile(context);
        sp.edit().putFloat(key, value).commit();
    }


    private static SharedPreferences getSharedPreferenceFile(Context context){
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }




}
