// Stand-in for the Unity Ads SDK (com.unity3d.services.banners), in stubs/, written for this
// project from its callers.
package com.unity3d.services.banners;

public enum BannerErrorCode {
    NO_FILL
}
