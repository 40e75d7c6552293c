// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), in stubs/, written for this project
// from its callers. Initialisation completes through its callback on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // This stub never calls fail.
        standin.Banner.main(callback::success);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
