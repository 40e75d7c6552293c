// Stand-in for the Unity Ads SDK (com.unity3d.ads), in stubs/, written for this project from its
// callers: no options.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
