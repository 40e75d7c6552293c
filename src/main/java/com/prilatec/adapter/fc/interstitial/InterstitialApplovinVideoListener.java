/*
 * Logs AppLovin video playback start and end under the network identifier. The view percentage and
 * full-view flag are ignored, and the constructor keeps no reference to the adapter.
 */
package com.prilatec.adapter.fc.interstitial;

import com.prilatec.sdk.LogUtil;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

class InterstitialApplovinVideoListener implements AppLovinAdVideoPlaybackListener {
    InterstitialApplovinVideoListener(InterstitialApplovin applovin) {
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "videoPlaybackBegan");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean wasFullyViewed) {
        LogUtil.write_Log("b45c4d16-fa13-11e9-9e1d-02c31b446301", "videoPlaybackEnded");
    }
}
