// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project from its callers. Banner events; the stand-in has no landing page, so it never closes
// one.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    /** Never called: the placeholder opens no landing page to close. */
    public void onAdClosed() {
    }
}
