// Stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp), in stubs/, written for this project from
// its callers: initialisation completes on the main looper through SdkInitListener.
package com.igaworks.ssp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdPopcornSSP {
    private static volatile boolean initialized;

    /**
     * Empty here, while AdPopcorn SSP stores the flag.
     */
    public static void gdprConsentAvailable(boolean available) {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void init(Context context, String appKey, SdkInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitializationFinished();
        });
    }
}
