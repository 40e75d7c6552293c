// Stand-in for the Unity Ads SDK (com.unity3d.ads), in stubs/, written for this project from its
// callers.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
