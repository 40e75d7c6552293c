/*
 * Bridges AppLovin SDK initialization to ad loading: once the SDK reports it is initialized, the
 * owner's loadNextAd runs, so no dialog or ad request exists before this callback.
 */
package com.prilatec.adapter.fc.interstitial;

import com.prilatec.sdk.LogUtil;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

class InterstitialApplovinSdkInitListener implements AppLovinSdk.SdkInitializationListener {
    private final String NETWORK_NAME = "b45c4d16-fa13-11e9-9e1d-02c31b446301";
    private final InterstitialApplovin owner;

    InterstitialApplovinSdkInitListener(InterstitialApplovin owner) {
        this.owner = owner;
    }
    @Override
    public void onSdkInitialized(final AppLovinSdkConfiguration config) {
        LogUtil.write_Log(NETWORK_NAME, "onsdkInitialized ");
        owner.loadNextAd();
    }
}
