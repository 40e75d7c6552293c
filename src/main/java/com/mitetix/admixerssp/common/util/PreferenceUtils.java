package com.mitetix.admixerssp.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings: named preference files, and the values of its default file.
 */
public class PreferenceUtils {
    /**
     * All the get and set methods share this file. getPref with another name opens a separate
     * file.
     */
    private static final String DEFAULT_FILE = "AdMixerPref";

    public static SharedPreferences getPref(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        // getInt throws ClassCastException if the key holds a value of another type.
        return getPref(context, DEFAULT_FILE).getInt(key, defaultValue);
    }

    public static String getStrValue(Context context, String key, String defaultValue) {
        return getPref(context, DEFAULT_FILE).getString(key, defaultValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        getPref(context, DEFAULT_FILE).edit().putInt(key, value).apply();
    }

    public static void setStrValue(Context context, String key, String value) {
        getPref(context, DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public static void removeValue(Context context, String key) {
        getPref(context, DEFAULT_FILE).edit().remove(key).apply();
    }
}
