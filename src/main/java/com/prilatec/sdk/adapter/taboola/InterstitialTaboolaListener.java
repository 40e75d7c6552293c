/*
 * Callbacks linking the adapter, its timeout and the interstitial activity.
 */
package com.prilatec.sdk.adapter.taboola;

public interface InterstitialTaboolaListener {
    void onLoadAd();

    void onFailedAd(String msg);

    void onClickAd();

    void onCloseAd();

    void onShowAd();
}
