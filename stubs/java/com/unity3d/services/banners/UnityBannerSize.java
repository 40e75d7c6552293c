// Stand-in for the Unity Ads SDK (com.unity3d.services.banners), in stubs/, written for this
// project from its callers: a banner size in dp.
package com.unity3d.services.banners;

public class UnityBannerSize {
    final int width;
    final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
