package com.prilatec.sdk;

import android.util.Log;

/**
 * Debug log of the SDK: writes only while Common.isDEBUG() is set.
 */
public class LogUtil {
    public static void write_Log(String tag, String msg) {
        // Nothing is logged unless Common.isDEBUG() is set. The Android tag is Common.LOG_NAME, a
        // space, then tag.
        if (Common.isDEBUG()) {
            Log.d(Common.LOG_NAME + " " + tag, msg);
        }
    }
}
