// Stand-in for the Unity Ads SDK (com.unity3d.ads), in stubs/, written for this project from its
// callers. Initialisation answers through its listener on the main looper. A load answers there
// too: loaded, or NO_FILL when the placement or the game id of the initialisation contains
// "nofill", the project-wide rule. A show puts up the placeholder of standin.FullScreenAd.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.FullScreenAd;

public final class UnityAds {
    private static volatile String gameId;
    private static volatile boolean initialized;
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private UnityAds() {
    }

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    /** The older SDK's results and errors (IUnityAdsListener). */
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static final java.util.List<IUnityAdsListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The older SDK's listener of every placement (the older adapters). */
    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    /** The older SDK's removal of a listener that addListener registered (the older adapters). */
    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    /** The older SDK's initialisation without a listener: ready when this returns. */
    public static void initialize(Context context, String id) {
        gameId = id;
        initialized = true;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * With a game id the SDK is ready when this returns; the listener hears of it on the main
     * looper.
     */
    public static void initialize(Context context, String id, final IUnityAdsInitializationListener listener) {
        if (id == null || id.isEmpty()) {
            post(() -> listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "no game id"));
            return;
        }
        gameId = id;
        initialized = true;
        post(listener::onInitializationComplete);
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        post(() -> {
            if (placementId.contains("nofill") || (gameId != null && gameId.contains("nofill"))) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for " + placementId);
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, final String placementId, UnityAdsShowOptions options,
            final IUnityAdsShowListener listener) {
        boolean shown = loaded.remove(placementId) && FullScreenAd.show(activity, "Test ad (interstitial)\n" + placementId, false,
                new FullScreenAd.Events() {
                    @Override
                    public void shown() {
                        listener.onUnityAdsShowStart(placementId);
                    }

                    @Override
                    public void clicked() {
                        listener.onUnityAdsShowClick(placementId);
                    }

                    @Override
                    public void closed(boolean watchedToEnd) {
                        listener.onUnityAdsShowComplete(placementId, watchedToEnd
                                ? UnityAdsShowCompletionState.COMPLETED : UnityAdsShowCompletionState.SKIPPED);
                    }
                });
        if (!shown) {
            post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, placementId + " is not ready"));
        }
    }
}
