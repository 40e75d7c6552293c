package com.prilatec.sdk.adapter.coupang;

/**
 * What a Coupang interstitial reports, from its load and from InterstitialCoupangActivity.
 */
public interface InterstitialCoupangListener {
    void onLoadAd();

    void onFailedAd();

    /**
     * Called on every tap of the product, so a click can be reported more than once.
     */
    void onClickAd();

    void onCloseAd();

    void onShowAd();
}
