// Stand-in for the Unity Ads SDK (com.unity3d.ads), in stubs/, written for this project from its
// callers: the older SDK's listener of every placement's events.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
