/*
 * Loads and plays a Vungle rewarded video and reports each step to mReward together with the
 * adEntry. loadAd initializes the SDK with the adcode, and rewardLoad runs on success after
 * checking the init state again. rewardLoad creates a RewardedAd for the pubid with a listener
 * that forwards load, start, click and failure events. The isComplete flag is set by the reward
 * event and is read when the ad ends. That flag decides whether completion or skip is reported,
 * and a close notification always follows.
 */
package com.prilatec.sdk.adapter.vungle;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.reward.RewardBidmad;
import com.prilatec.sdk.reward.RewardModule;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

public class RewardVungleAdapter extends RewardBidmad {
    /**
     * Null until rewardLoad constructs it; showAd checks for null before playing.
     */
    private RewardedAd vungleRewardedAd;

    public RewardVungleAdapter(RewardModule rewardModule, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(rewardModule, adEntry, arpmEntry);
    }
    /**
     * Does not start initialization; it reflects whatever mInterstitial has recorded from the load
     * callbacks.
     */
    @Override
    public void loadAd() {
        // rewardLoad is reached only through the success callback; an init error becomes error 300
        // and TYPE_FAIL on mReward.
        VungleAds.init(mContext, adEntry.getAdcode(), new InitializationListener() {
            @Override
            public void onSuccess() {
                LogUtil.write_Log(VungleAdapter.TAG, "init onSuccess");
                rewardLoad();
            }
            @Override
            public void onError(VungleError error) {
                LogUtil.write_Log(VungleAdapter.TAG, "init onError : ");
                new BMAdError(300).printMsg(VungleAdapter.TAG, error.getLocalizedMessage());
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        });

    }
    private void rewardLoad() {
        try {
            // The init state is checked again, so an SDK that reports itself uninitialized fails
            // the load with error 301 without building an ad.
            if (VungleAds.isInitialized()) {
                vungleRewardedAd = new RewardedAd(mContext, adEntry.getPubid(), new AdConfig());
                vungleRewardedAd.setAdListener(new RewardedAdListener() {
                    @Override
                    public void onAdRewarded(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdRewarded : " + baseAd.getPlacementId());
                        // This only records the reward; it is reported to mReward later, from
                        // onAdEnd.
                        isComplete = true;
                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdLoad : " + baseAd.getPlacementId());
                        // nSuccesCode must hold this adapter's TAG before mReward.loadAd is
                        // notified.
                        mReward.nSuccesCode = VungleAdapter.TAG;
                        mReward.loadAd(adEntry);
                    }

                    @Override
                    public void onAdStart(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdStart : " + baseAd.getPlacementId());
                        // The host's show notification is driven by the SDK's start event, not by
                        // showAd.
                        mReward.showAd(adEntry);
                    }

                    @Override
                    public void onAdImpression(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdImpression : " + baseAd.getPlacementId());
                    }

                    @Override
                    public void onAdEnd(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdEnd : " + baseAd.getPlacementId());
                        // For example, if onAdRewarded fired before the end, the host gets
                        // loadCompleted then loadClosed; if the ad closed early without it, the
                        // host gets loadSkipped then loadClosed.
                        if (isComplete) {
                            mReward.loadCompleted(adEntry);
                        } else {
                            mReward.loadSkipped(adEntry);
                        }
                        // The close is sent on both paths, and always after completed or skipped.
                        mReward.loadClosed(adEntry);
                    }

                    @Override
                    public void onAdClicked(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdClick : " + baseAd.getPlacementId());
                        mReward.loadClicked(adEntry);
                    }

                    @Override
                    public void onAdLeftApplication(BaseAd baseAd) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdLeftApplication : " + baseAd.getPlacementId());
                    }

                    @Override
                    public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleException) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdFailedToLoad : " + baseAd.getPlacementId() + " / VungleException : " + vungleException.getLocalizedMessage());
                        new BMAdError(301).printMsg(VungleAdapter.TAG, vungleException.getLocalizedMessage());
                        // Load errors are all reported as TYPE_FAIL, with no no-fill distinction.
                        mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                    }

                    @Override
                    public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleException) {
                        LogUtil.write_Log(VungleAdapter.TAG, "onAdFailedToPlay : " + baseAd.getPlacementId() + " / VungleException : " + vungleException.getLocalizedMessage());
                        try {
                            // NoSuchMethodError is caught so that a host lacking showFailed prints
                            // a stack trace instead of crashing.
                            mReward.showFailed(vungleException.getLocalizedMessage(), adEntry);
                        } catch (NoSuchMethodError e) {
                            e.printStackTrace();
                        }
                    }
                });
                vungleRewardedAd.load(null);
            } else {
                new BMAdError(301).printMsg(VungleAdapter.TAG, "VungleADS initialization is not complete.");
                mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
            }
        } catch (Exception e) {
            // Unlike the not-initialized branch, exceptions here are logged with error 300.
            new BMAdError(300).printMsg(VungleAdapter.TAG, e.getMessage());
            mReward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    @Override
    public void showAd() {
        // When the ad is absent or not playable, nothing happens and no failure is reported.
        if(vungleRewardedAd != null && vungleRewardedAd.canPlayAd()) {
            vungleRewardedAd.play(mContext);
        }
    }

    @Override
    public boolean isLoaded() {
        // The answer comes from mReward's recorded state, not from the SDK ad object.
        return mReward.isLoaded();
    }
}
