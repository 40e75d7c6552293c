// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded), in stubs/, written for
// this project from its callers. The reward is granted when the stand-in's watch completes:
// standin.FullScreenAd.finishShowing(true).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public final class RewardedAd extends StandInFullScreenAd {
    private static final String TAG = "RewardedAd";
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

    private ServerSideVerificationOptions verificationOptions;
    private boolean immersive;
    private OnUserEarnedRewardListener rewardListener;

    private RewardedAd(String adUnitId) {
        super(adUnitId, "rewarded");
    }

    /** Answers on the main looper: onAdLoaded, or onAdFailedToLoad with no fill. */
    public static void load(Context context, String adUnitId, AdRequest request,
            final RewardedAdLoadCallback callback) {
        final LoadAdError error = noFillFor(adUnitId);
        final RewardedAd ad = error == null ? new RewardedAd(adUnitId) : null;
        postToMain(() -> {
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.verificationOptions = options;
    }

    public void setImmersiveMode(boolean immersive) {
        this.immersive = immersive;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (present(activity, immersive)) {
            rewardListener = listener;
        }
    }

    @Override
    protected void onWatchedToEnd() {
        if (verificationOptions != null) {
            Log.d(TAG, "reward for user " + verificationOptions.userId);
        }
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward(REWARD);
        }
    }
}
