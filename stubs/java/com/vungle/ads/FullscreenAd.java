// Stand-in for the Vungle ad network SDK (com.vungle.ads), in stubs/, written for this project
// from its callers. A full-screen ad: play puts up the placeholder of standin.FullScreenAd once,
// reported as onAdStart and onAdImpression, onAdClicked, and on close onAdRewarded (a rewarded ad
// watched to its end) and onAdEnd. A play that cannot show reports onAdFailedToPlay.
package com.vungle.ads;

import android.content.Context;

import com.vungle.ads.internal.protos.Sdk;

import standin.FullScreenAd;

abstract class FullscreenAd extends BaseAd {
    FullscreenAd(String placementId) {
        super(placementId);
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        boolean shown = loaded && FullScreenAd.show(context, "Test ad (" + getClass().getSimpleName() + ")\n" + getPlacementId(), false,
                new FullScreenAd.Events() {
                    @Override
                    public void shown() {
                        listener.onAdStart(FullscreenAd.this);
                        listener.onAdImpression(FullscreenAd.this);
                    }

                    @Override
                    public void clicked() {
                        listener.onAdClicked(FullscreenAd.this);
                    }

                    @Override
                    public void closed(boolean watchedToEnd) {
                        if (watchedToEnd && listener instanceof RewardedAdListener) {
                            ((RewardedAdListener) listener).onAdRewarded(FullscreenAd.this);
                        }
                        listener.onAdEnd(FullscreenAd.this);
                    }
                });
        loaded = false;
        if (!shown) {
            VungleAds.post(() -> listener.onAdFailedToPlay(this, new VungleError(Sdk.SDKError.Reason.AD_NOT_LOADED.getNumber(), "Cannot play " + getPlacementId())));
        }
    }
}
