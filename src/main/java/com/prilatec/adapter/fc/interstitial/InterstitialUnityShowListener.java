/*
 * Receives the outcome of a single UnityAds.show call made from InterstitialUnity.Show, which
 * creates a fresh instance for each show holding the adapter so it can reach the host.
 */
package com.prilatec.adapter.fc.interstitial;

import com.prilatec.sdk.LogUtil;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Reports close on show completion or show failure. Starts and clicks are just logged.
 */
class InterstitialUnityShowListener implements IUnityAdsShowListener {
    private final String NETWORK_NAME = "2e88609b-d916-11e9-9e1d-02c31b446301";
    private final InterstitialUnity owner;

    InterstitialUnityShowListener(InterstitialUnity owner) {
        this.owner = owner;
    }
    /**
     * Failure uses the same loadClose as completion, so the host gets the same close signal
     * whether or not the ad played; only the message text is logged.
     */
    @Override
    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
        LogUtil.write_Log(NETWORK_NAME, "onUnityAdsShowFailure : " + s1);
        owner.baseInterstitial.loadClose();
    }
    @Override
    public void onUnityAdsShowStart(String s) {
        LogUtil.write_Log(NETWORK_NAME, "onUnityAdsShowStart");
    }
    @Override
    public void onUnityAdsShowClick(String s) {
        LogUtil.write_Log(NETWORK_NAME, "onUnityAdsShowClick");
    }
    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        LogUtil.write_Log(NETWORK_NAME, "onUnityAdsShowComplete");
        owner.baseInterstitial.loadClose();
    }
}
