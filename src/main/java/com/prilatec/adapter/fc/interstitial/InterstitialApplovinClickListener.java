/*
 * Logs AppLovin interstitial clicks under the "AppLovin : " tag; the constructor ignores its
 * adapter, so clicks change no state.
 */
package com.prilatec.adapter.fc.interstitial;

import com.prilatec.sdk.LogUtil;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class InterstitialApplovinClickListener implements AppLovinAdClickListener {
    InterstitialApplovinClickListener(InterstitialApplovin applovin) {
    }

    @Override
    public void adClicked(AppLovinAd PopLovinAd) {
        LogUtil.write_Log("AppLovin : ", "onAdClicked");
    }
}
