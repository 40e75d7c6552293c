/*
 * Receives Unity Ads load-side events for InterstitialUnity. Only errors and readiness of the
 * adapter's own placement affect the host, and both are acted on only while the owner's
 * initialized flag is set.
 */
package com.prilatec.adapter.fc.interstitial;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

class InterstitialUnityAdsListener implements IUnityAdsListener {
    private final String NETWORK_NAME = "2e88609b-d916-11e9-9e1d-02c31b446301";
    private final InterstitialUnity owner;

    InterstitialUnityAdsListener(InterstitialUnity owner) {
        this.owner = owner;
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        LogUtil.write_Log(NETWORK_NAME, "interstitial onUnityAdsError error[" + error + "]:" + message);

        // Clearing the flag keeps a later error from reporting a second failure for the same load.
        if (owner.initialized) {
            owner.baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());//알수없는 오류
            owner.initialized = false;
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        LogUtil.write_Log(NETWORK_NAME, "interstitial onUnityAdsFinish and Close");
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        LogUtil.write_Log(NETWORK_NAME, "interstitial onUnityAdsReady - " + placementId + "(" + owner.placementId.equals(placementId) + ")");
        // Events for other placements are ignored. After the first match the flag is cleared, so
        // further ready events do not run loadReadyAd again.
        if (owner.placementId.equals(placementId) && owner.initialized) {
            owner.loadReadyAd();//Ready 이후 조작..
            owner.initialized = false;
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        LogUtil.write_Log(NETWORK_NAME, "interstitial onUnityAdsStart :" + placementId);
    }
}
