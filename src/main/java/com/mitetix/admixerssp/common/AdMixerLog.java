package com.mitetix.admixerssp.common;

import android.util.Log;

/**
 * The SDK's log, to logcat under the tag "AdMixer" (or the given tag); a message is written when
 * its level is at or above the level set.
 */
public class AdMixerLog {

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
    }

    private static final String TAG = "AdMixer";
    /**
     * Default ERROR, so only e writes until the level is lowered.
     */
    private static LogLevel logLevel = LogLevel.ERROR;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    private static boolean on(LogLevel level) {
        // Levels compare by declaration order. Example: at WARN, w and e write and d and i do not;
        // NONE silences all four.
        return level.ordinal() >= logLevel.ordinal();
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (on(LogLevel.DEBUG)) {
            // String.valueOf writes "null" for a null message.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String message) {
        if (on(LogLevel.INFO)) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void w(String message) {
        if (on(LogLevel.WARN)) {
            Log.w(TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        if (on(LogLevel.ERROR)) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
