// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewardedinterstitial), in stubs/,
// written for this project from its callers. The reward is granted when the stand-in's watch
// completes: standin.FullScreenAd.finishShowing(true).
package com.google.android.gms.ads.rewardedinterstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInRewardedAd;

public final class RewardedInterstitialAd extends StandInRewardedAd {
    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId, "rewarded interstitial");
    }

    /** Answers on the main looper: onAdLoaded, or onAdFailedToLoad with no fill. */
    public static void load(Context context, String adUnitId, AdRequest request,
            final RewardedInterstitialAdLoadCallback callback) {
        answerLoad(adUnitId, RewardedInterstitialAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }
}
