// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded), in stubs/, written for
// this project from its callers. The reward is granted when the stand-in's watch completes:
// standin.FullScreenAd.finishShowing(true).
package com.google.android.gms.ads.rewarded;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInRewardedAd;

public final class RewardedAd extends StandInRewardedAd {
    private static final String TAG = "RewardedAd";

    private ServerSideVerificationOptions verificationOptions;
    private boolean immersive;

    private RewardedAd(String adUnitId) {
        super(adUnitId, "rewarded");
    }

    /** Answers on the main looper: onAdLoaded, or onAdFailedToLoad with no fill. */
    public static void load(Context context, String adUnitId, AdRequest request,
            final RewardedAdLoadCallback callback) {
        answerLoad(adUnitId, RewardedAd::new, callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.verificationOptions = options;
    }

    public void setImmersiveMode(boolean immersive) {
        this.immersive = immersive;
    }

    @Override
    protected boolean immersive() {
        return immersive;
    }

    @Override
    protected void onWatchedToEnd() {
        if (verificationOptions != null) {
            // Only logs the user id; the SDK sends it in a server-side callback.
            Log.d(TAG, "reward for user " + verificationOptions.userId);
        }
        super.onWatchedToEnd();
    }
}
