// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project: the control that tests and the example use on the full-screen placeholder ad now
// shown (rewarded or app open). It is not part of the SDK's surface.
package com.google.android.gms.ads;

public final class StandInAds {
    private StandInAds() {
    }

    /**
     * Ends the full-screen ad now shown. With watchedToEnd a rewarded ad first reports
     * onUserEarnedReward (type "coin", amount 1); then onAdDismissedFullScreenContent follows.
     * Without it the ad is only dismissed, as its close button does. The callbacks are posted
     * on the main looper. Returns false when no ad is showing.
     */
    public static boolean finishShowing(boolean watchedToEnd) {
        return StandInFullScreenAd.finishCurrent(watchedToEnd);
    }

    /**
     * Clicks the full-screen ad now shown: onAdClicked, posted on the main looper. Returns false
     * when no ad is showing.
     */
    public static boolean clickShowing() {
        return StandInFullScreenAd.clickCurrent();
    }
}
