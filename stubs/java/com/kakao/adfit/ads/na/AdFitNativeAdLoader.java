// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads.na), in stubs/, written for this project
// from its callers. A load answers on the main looper: an ad for the ad unit, or no fill
// (AdError.NO_AD) when the ad unit id contains "nofill", the project-wide rule.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kakao.adfit.ads.AdError;

public final class AdFitNativeAdLoader {
    private static final String NO_FILL_WORD = "nofill";

    private final Context context;
    private final String adUnitId;

    private AdFitNativeAdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public static AdFitNativeAdLoader create(Context context, String adUnitId) {
        return new AdFitNativeAdLoader(context, adUnitId);
    }

    public void loadAd(AdFitNativeAdRequest request, AdLoadListener listener) {
        Log.d("AdFitNativeAdLoader", "loadAd " + adUnitId + " " + request.adInfoIconPosition + " " + request.videoAutoPlayPolicy);
        final boolean noFill = adUnitId == null || adUnitId.contains(NO_FILL_WORD);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onAdLoadError(AdError.NO_AD.getErrorCode());
            } else {
                listener.onAdLoaded(new AdFitNativeAdBinder(context, adUnitId));
            }
        });
    }

    public interface AdLoadListener {
        void onAdLoaded(AdFitNativeAdBinder binder);

        void onAdLoadError(int errorCode);
    }
}
