package com.prilatec.sdk.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper; the one-argument form uses the SDK's own file.
 */
public class SPUtil {
    /**
     * Renaming this file would orphan every value stored under the old name.
     */
    private static final String PREF_NAME = "bidmadPref";
    private final SharedPreferences mPref;

    public SPUtil(Context context) {
        this(context, PREF_NAME);
    }

    public SPUtil(Context context, String prefName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public String getData(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void setData(String key, String value) {
        // apply writes to disk in the background. Reads through the same preferences see the value
        // at once.
        mPref.edit().putString(key, value).apply();
    }

    /**
     * SharedPreferences throws ClassCastException when a key was stored with another type, so each
     * key must keep one type.
     */
    public int getData(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public void setData(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public boolean getData(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void setData(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public long getData(String key, long defValue) {
        return mPref.getLong(key, defValue);
    }

    public void setData(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }
}
