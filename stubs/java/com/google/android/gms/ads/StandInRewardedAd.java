// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project: common part of the stand-in's rewarded ads (rewarded, rewarded interstitial). The
// reward is granted when the stand-in's watch completes: standin.FullScreenAd.finishShowing(true).
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class StandInRewardedAd extends StandInFullScreenAd {
    /**
     * Fixed for every unit; the SDK's reward comes from the ad unit's settings.
     */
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

    protected StandInRewardedAd(String adUnitId, String format) {
        super(adUnitId, format);
    }

    /** Whether the ad is shown in immersive mode. */
    protected boolean immersive() {
        return false;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (present(activity, immersive())) {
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
