// Stand-in for the com.applovin ad network SDK (com.applovin.adview), in stubs/, written for this
// project: the control that tests and the example use on the full-screen placeholder ad now shown
// (interstitial or rewarded). It is not part of the SDK's surface.
package com.applovin.adview;

public final class StandInAds {
    private StandInAds() {
    }

    /**
     * Ends the full-screen ad now shown. With watchedToEnd a rewarded ad first reports
     * userRewardVerified (currency "coin", amount "1"); then videoPlaybackEnded (100 percent, fully
     * watched, or 0 and not) and adHidden follow. Without it the ad is only closed, as its close
     * button does. The callbacks are posted on the main looper. Returns false when no ad is showing.
     */
    public static boolean finishShowing(boolean watchedToEnd) {
        return StandInFullScreenAd.finishCurrent(watchedToEnd);
    }

    /**
     * Clicks the full-screen ad now shown: adClicked, posted on the main looper. Returns false when
     * no ad is showing.
     */
    public static boolean clickShowing() {
        return StandInFullScreenAd.clickCurrent();
    }
}
