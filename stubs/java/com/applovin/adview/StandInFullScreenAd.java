// Stand-in for the com.applovin ad network SDK (com.applovin.adview), in stubs/, written for this
// project: the full-screen ads (interstitial, rewarded), shown as the stand-ins' placeholder
// (standin.FullScreenAd), reported as adDisplayed and videoPlaybackBegan, adClicked, and on close
// userRewardVerified (watched to its end), videoPlaybackEnded and adHidden. While another ad is on
// screen a show shows and reports nothing.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

import standin.FullScreenAd;

final class StandInFullScreenAd implements FullScreenAd.Events {
    private final AppLovinAd ad;
    private final AppLovinAdRewardListener rewardListener;
    private final AppLovinAdVideoPlaybackListener videoListener;
    private final AppLovinAdDisplayListener displayListener;
    private final AppLovinAdClickListener clickListener;

    StandInFullScreenAd(AppLovinAd ad, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
        this.ad = ad;
        this.rewardListener = rewardListener;
        this.videoListener = videoListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;
    }

    void present(Context context, String format) {
        FullScreenAd.show(context, "Test ad (" + format + ")\n" + ad, false, this);
    }

    @Override
    public void shown() {
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        if (videoListener != null) {
            videoListener.videoPlaybackBegan(ad);
        }
    }

    @Override
    public void clicked() {
        if (clickListener != null) {
            clickListener.adClicked(ad);
        }
    }

    @Override
    public void closed(boolean watchedToEnd) {
        if (watchedToEnd && rewardListener != null) {
            // The reward response here is always one coin whenever the ad was watched to its end,
            // while the SDK reports what its server verified.
            Map<String, String> response = new HashMap<>();
            response.put("currency", "coin");
            response.put("amount", "1");
            rewardListener.userRewardVerified(ad, response);
        }
        if (videoListener != null) {
            videoListener.videoPlaybackEnded(ad, watchedToEnd ? 100 : 0, watchedToEnd);
        }
        if (displayListener != null) {
            displayListener.adHidden(ad);
        }
    }
}
