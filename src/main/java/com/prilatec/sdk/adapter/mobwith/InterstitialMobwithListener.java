/*
 * Receives interstitial ad events: load, failure with a message, show, click and close.
 */
package com.prilatec.sdk.adapter.mobwith;

public interface InterstitialMobwithListener {
    void onLoadAd();
    void onFailedAd(String msg);
    void onShowAd();
    void onClickAd();
    void onCloseAd();
}
