// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project from its callers.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String TAG = "MobileAds";

    private static volatile boolean initialized;
    private static volatile boolean appMuted;
    /**
     * Stored but never read; there is no getRequestConfiguration here, unlike the SDK.
     */
    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            Log.d(TAG, "initialize " + context.getPackageName());
        }
    }

    /** Applies to every later request, as in the SDK. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
        Log.d(TAG, "setRequestConfiguration " + configuration);
    }

    /** App-wide; the full-screen placeholder says when sound is off. */
    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    static boolean isAppMuted() {
        return appMuted;
    }
}
