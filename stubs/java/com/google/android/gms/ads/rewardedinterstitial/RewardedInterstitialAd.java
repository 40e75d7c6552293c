// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewardedinterstitial), in stubs/,
// written for this project from its callers. The reward is granted when the stand-in's watch
// completes: standin.FullScreenAd.finishShowing(true).
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardedInterstitialAd extends StandInFullScreenAd {
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "coin";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private OnUserEarnedRewardListener rewardListener;

    private RewardedInterstitialAd(String adUnitId) {
        super(adUnitId, "rewarded interstitial");
    }

    /** Answers on the main looper: onAdLoaded, or onAdFailedToLoad with no fill. */
    public static void load(Context context, String adUnitId, AdRequest request,
            final RewardedInterstitialAdLoadCallback callback) {
        final LoadAdError error = noFillFor(adUnitId);
        final RewardedInterstitialAd ad = error == null ? new RewardedInterstitialAd(adUnitId) : null;
        postToMain(() -> {
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (present(activity, false)) {
            rewardListener = listener;
        }
    }

    @Override
    protected void onWatchedToEnd() {
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward(REWARD);
        }
    }
}
