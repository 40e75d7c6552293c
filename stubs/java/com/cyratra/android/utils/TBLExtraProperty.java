// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.utils;

/**
 * The extra properties the SDK knows, by key; any other key is UNRECOGNIZED.
 */
public enum TBLExtraProperty {
    KEEP_VIEW_ID("keepViewId"),
    SET_FETCH_POLICY("setFetchPolicy"),
    UNRECOGNIZED("");

    private final String mKey;

    TBLExtraProperty(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public static TBLExtraProperty getExtraProperty(String key) {
        for (TBLExtraProperty property : values()) {
            if (property != UNRECOGNIZED && property.mKey.equals(key)) {
                return property;
            }
        }
        return UNRECOGNIZED;
    }
}
