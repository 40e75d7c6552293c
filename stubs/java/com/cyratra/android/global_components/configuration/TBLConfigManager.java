// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.global_components.configuration;

import java.util.HashMap;

/**
 * The SDK's settings by key; a key not set reads as the default the caller gives.
 */
public class TBLConfigManager {
    private final HashMap<String, Object> mConfig = new HashMap<>();

    public Object getConfigValue(String key, Object defaultValue) {
        Object value = mConfig.get(key);
        return value != null ? value : defaultValue;
    }

    public void set(String key, String value) {
        mConfig.put(key, value);
    }

    public void set(String key, boolean value) {
        mConfig.put(key, value);
    }
}
