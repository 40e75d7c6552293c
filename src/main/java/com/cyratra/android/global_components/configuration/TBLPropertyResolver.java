package com.cyratra.android.global_components.configuration;

import com.cyratra.android.utils.TBLExtraProperty;

/**
 * The setting key of an extra property.
 */
public class TBLPropertyResolver {

    public static String resolve(TBLExtraProperty extraProperty) {
        return extraProperty.getKey();
    }
}
