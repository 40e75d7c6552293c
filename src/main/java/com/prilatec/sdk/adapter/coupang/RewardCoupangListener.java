package com.prilatec.sdk.adapter.coupang;

/**
 * What a Coupang reward ad reports, from its load and from RewardCoupangActivity.
 */
public interface RewardCoupangListener {
    void onLoadAd();

    void onFailedAd();

    void onCloseAd();

    void onClickAd();

    void onShowAd();

    /**
     * Called at most once, on the first product tap. When the activity ends without a tap,
     * onSkipAd is called instead.
     */
    void onCompleteAd();

    void onSkipAd();
}
