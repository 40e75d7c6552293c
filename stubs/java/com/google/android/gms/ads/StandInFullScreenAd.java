// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project: common part of the stand-in's full-screen ads (rewarded, app open), shown as the
// stand-ins' placeholder (standin.FullScreenAd). Every callback is posted on the main looper.
package com.google.android.gms.ads;

import android.app.Activity;

import java.util.function.Consumer;
import java.util.function.Function;

import standin.FullScreenAd;

/**
 * The ads have no getAdUnitId, unlike the SDK's.
 */
public abstract class StandInFullScreenAd implements FullScreenAd.Events {
    private static final int SHOW_ERROR_INTERNAL = 0;
    private static final int SHOW_ERROR_REUSED = 1;
    private static final int SHOW_ERROR_NO_ACTIVITY = 2;

    private final String adUnitId;
    private final String format;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected StandInFullScreenAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** Null when the ad unit fills, otherwise the no-fill error (code 3). */
    private static LoadAdError noFillFor(String adUnitId) {
        return StandInFill.noFillFor(adUnitId);
    }

    private static void postToMain(Runnable task) {
        StandInFill.post(task);
    }

    /** Answers a load on the main looper: a new ad for the unit to onLoaded, or its no fill to onFailed. */
    protected static <T extends StandInFullScreenAd> void answerLoad(String adUnitId, Function<String, T> newAd,
            Consumer<T> onLoaded, Consumer<LoadAdError> onFailed) {
        final LoadAdError error = noFillFor(adUnitId);
        final T ad = error == null ? newAd.apply(adUnitId) : null;
        postToMain(() -> {
            if (error == null) {
                onLoaded.accept(ad);
            } else {
                onFailed.accept(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Called before the dismissal when the ad was watched to its end. */
    protected void onWatchedToEnd() {
    }

    /**
     * Starts showing; returns false (and reports the failure) when there is no activity, this ad
     * was shown before, or another ad is on screen.
     */
    protected final boolean present(Activity activity, boolean immersive) {
        AdError error = null;
        if (activity == null) {
            error = new AdError(SHOW_ERROR_NO_ACTIVITY, "No activity to show the ad in.");
        } else if (shown) {
            error = new AdError(SHOW_ERROR_REUSED, "The ad has already been shown.");
        } else if (!FullScreenAd.show(activity, "Test ad (" + format + ")" + (MobileAds.isAppMuted() ? ", sound off" : "")
                + "\n" + adUnitId, immersive, this)) {
            error = new AdError(SHOW_ERROR_INTERNAL, "Another full-screen ad is showing.");
        }
        if (error != null) {
            AdError failure = error;
            postToMain(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(failure);
                }
            });
            return false;
        }
        shown = true;
        return true;
    }

    @Override
    public void shown() {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }

    @Override
    public void clicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void closed(boolean watchedToEnd) {
        if (watchedToEnd) {
            onWatchedToEnd();
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
