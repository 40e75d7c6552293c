package com.prilatec.adapter.fnc.reward.atom;

/**
 * The callbacks of an Adop reward video: RewardedVideoAdop reports load and show, its video screen
 * open, skip, failure and close, and its end card click, complete and close.
 */
public interface RewardAdopListener {
    /**
     * No method has a default, so an implementation must handle all eight callbacks.
     */
    void onLoadAd();

    void onFailedAd();

    void onCompleteAd();

    void onOpenAd();

    void onCloseAd();

    void onClickAd();

    void onShowAd();

    void onSkippedAd();
}
