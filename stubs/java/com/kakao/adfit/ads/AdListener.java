// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads), in stubs/, written for this project
// from its callers: the banner's listener.
package com.kakao.adfit.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    /** errorCode 302: no ad. */
    public void onAdFailed(int errorCode) {
    }

    public void onAdClicked() {
    }
}
