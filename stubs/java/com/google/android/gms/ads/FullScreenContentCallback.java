// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project from its callers.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
