// Stand-in for the Vungle ad network SDK (com.vungle.ads), in stubs/, written for this project
// from its callers. Initialisation answers onSuccess on the main looper and keeps the app id, which
// the fill rule of the ads reads.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VungleAds {
    static volatile String appId;
    private static volatile boolean initialized;

    private VungleAds() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Never reports onError in this stub, unlike the SDK.
     */
    public static void init(Context context, String id, final InitializationListener listener) {
        post(() -> {
            appId = id;
            initialized = true;
            listener.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
