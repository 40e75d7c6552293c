// Stand-in for the Fyber ad network SDK (com.fyber.inneractive.sdk.external), in
// stubs/, written for this project from its callers. The SDK of one app id a process:
// initialisation answers through its listener on the main looper; the app id is read by the fill
// rule of the ad spots.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InneractiveAdManager {
    private static final String TAG = "InneractiveAdManager";

    private static volatile String appId;
    private static volatile boolean child;

    private InneractiveAdManager() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void initialize(Context context, String id, final OnFyberMarketplaceInitializedListener listener) {
        appId = id;
        post(() -> listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }

    public static boolean wasInitialized() {
        return appId != null;
    }

    public static String getAppId() {
        return appId;
    }

    public static void destroy() {
        appId = null;
    }

    public static void currentAudienceIsAChild() {
        child = true;
    }

    public static boolean isCurrentUserAChild() {
        return child;
    }

    /**
     * Only logs here; the Fyber SDK mutes the sound of its video ads.
     */
    public static void setMuteVideo(boolean mute) {
        Log.d(TAG, "setMuteVideo " + mute);
    }
}
