/*
 * Turns AppLovin load results into host calls. A received ad is kept on the adapter and marked as
 * this network's success, and a failure is classed as no-fill or generic failure by its error
 * code.
 */
package com.prilatec.adapter.fc.interstitial;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class InterstitialApplovinLoadListener implements AppLovinAdLoadListener {
    private final String NETWORK_NAME = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
    private final InterstitialApplovin owner;

    InterstitialApplovinLoadListener(InterstitialApplovin owner) {
        this.owner = owner;
    }
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        owner.ad = appLovinAd;
        LogUtil.write_Log(NETWORK_NAME, "interstitial AD loaded");

        owner.baseInterstitial.nSuccesCode = NETWORK_NAME;

        // The direct option shows immediately; otherwise the host is told through loadAd.
        if (owner.adOption.isDirect()) {
            owner.baseInterstitial.show();
        } else {
            owner.baseInterstitial.loadAd();
        }
    }
    @Override
    public void failedToReceiveAd(int errorCode) {
        LogUtil.write_Log(NETWORK_NAME, "onAdLoadFailed errorCode: " + errorCode);
        // Code 204 maps to no fill; every other code maps to a generic failure.
        if (errorCode == 204) {
            owner.baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());//적합한 광고없음
        } else {
            owner.baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());//알수없는 오류
        }
    }
}
