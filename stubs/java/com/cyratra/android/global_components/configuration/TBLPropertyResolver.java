// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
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
