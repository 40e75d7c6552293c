// Stand-in for the Fyber ad network SDK (com.fyber.inneractive.sdk.external), in
// stubs/, written for this project from its callers. The full-screen ad: show puts up the
// placeholder of standin.FullScreenAd once, reported as onAdImpression, onAdClicked, and on close
// onAdRewarded and the video's onCompleted (watched to its end) and onAdDismissed. A show of a
// spot that is not ready, or while another ad is on screen, reports onAdEnteredErrorState.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import standin.FullScreenAd;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener listener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenVideoContentController content;

    public InneractiveFullscreenUnitController() {
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController content) {
        this.content = content;
    }

    public void show(Activity activity) {
        String kind = rewardedListener != null ? "rewarded" : "interstitial";
        boolean shown = spot.isReady() && FullScreenAd.show(activity, "Test ad (" + kind + ")", false, new FullScreenAd.Events() {
            @Override
            public void shown() {
                listener.onAdImpression(spot);
            }

            @Override
            public void clicked() {
                listener.onAdClicked(spot);
            }

            @Override
            public void closed(boolean watchedToEnd) {
                if (watchedToEnd && rewardedListener != null) {
                    rewardedListener.onAdRewarded(spot);
                }
                if (watchedToEnd && content != null && content.listener != null) {
                    content.listener.onCompleted();
                }
                listener.onAdDismissed(spot);
            }
        });
        if (!shown) {
            InneractiveAdManager.post(() -> listener.onAdEnteredErrorState(spot, new AdDisplayError("The ad cannot show")));
        }
    }
}
