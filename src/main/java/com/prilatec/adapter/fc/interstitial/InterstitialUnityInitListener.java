/*
 * Reports Unity Ads SDK initialization to InterstitialUnity. Success only raises the owner's
 * initialized flag and leaves the load to the ads listener's ready event, while failure is sent to
 * the host as a generic failure.
 */
package com.prilatec.adapter.fc.interstitial;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

class InterstitialUnityInitListener implements IUnityAdsInitializationListener {
    private final String NETWORK_NAME = "2e88609b-d916-11e9-9e1d-02c31b446301";
    private final InterstitialUnity owner;

    InterstitialUnityInitListener(InterstitialUnity owner) {
        this.owner = owner;
    }
    /**
     * No load is started here; readiness arrives later through onUnityAdsReady.
     */
    @Override
    public void onInitializationComplete() {
        LogUtil.write_Log(NETWORK_NAME, "onInitializationComplete");
        owner.initialized = true;
    }
    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
        LogUtil.write_Log(NETWORK_NAME, "onInitializationFailed : " + s);
        owner.baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());//알수없는 오류
    }
}
