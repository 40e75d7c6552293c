/*
 * Handles AppLovin display events for InterstitialApplovin: display is only logged, while hiding
 * the ad is reported to the host.
 */
package com.prilatec.adapter.fc.interstitial;

import com.prilatec.sdk.LogUtil;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class InterstitialApplovinDisplayListener implements AppLovinAdDisplayListener {
    private final String NETWORK_NAME = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
    private final InterstitialApplovin owner;

    InterstitialApplovinDisplayListener(InterstitialApplovin owner) {
        this.owner = owner;
    }
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LogUtil.write_Log("AppLovin : ", "onAdDisplayed");
    }
    /**
     * loadClose tells the owner's host that the ad was dismissed; it needs a prior load to have
     * set baseInterstitial.
     */
    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LogUtil.write_Log(NETWORK_NAME, "onAdHidden");
        owner.baseInterstitial.loadClose();
    }
}
