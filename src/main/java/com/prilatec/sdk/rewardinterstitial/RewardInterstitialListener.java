package com.prilatec.sdk.rewardinterstitial;

/**
 * Events of a reward interstitial ad (BaseRewardInterstitial), each for the ad of its zone.
 */
public interface RewardInterstitialListener {
    void onLoadAd();

    void onShowAd();

    /** The load failed: no entry of the ad list filled. */
    void onFailedAd();

    /** The ad was watched to its end: the reward is due. Comes before onCloseAd. */
    void onCompleteAd();

    /**
     * Called last for a shown ad, after onCompleteAd or onSkipAd.
     */
    void onCloseAd();

    /** The ad was closed before its end: no reward. Comes before onCloseAd. */
    void onSkipAd();
}
