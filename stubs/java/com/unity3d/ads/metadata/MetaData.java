// Stand-in for the Unity Ads SDK (com.unity3d.ads.metadata), in stubs/, written for this project
// from its callers. commit() writes the entries set so far to the app's SharedPreferences and logs
// them (tag UnityAds).
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    static final String PREFS_NAME = "com.unity3d.ads.metadata.standin";

    private final Context context;
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public MetaData(Context context) {
        this.context = context.getApplicationContext();
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    public void commit() {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.commit();
        Log.d("UnityAds", "MetaData commit " + entries);
    }
}
