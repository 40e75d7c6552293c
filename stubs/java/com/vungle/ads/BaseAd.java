// Stand-in for the Vungle ad network SDK (com.vungle.ads), in stubs/, written for this project
// from its callers. An ad of a placement: load answers on the main looper, onAdLoaded, or
// onAdFailedToLoad with AD_NO_FILL when the placement or the app id contains "nofill", the
// project-wide rule.
package com.vungle.ads;

import com.vungle.ads.internal.protos.Sdk;

public abstract class BaseAd {
    private final String placementId;
    BaseAdListener listener;
    boolean loaded;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void load(String markup) {
        VungleAds.post(() -> {
            String appId = VungleAds.appId;
            if (placementId.contains("nofill") || (appId != null && appId.contains("nofill"))) {
                if (listener != null) {
                    listener.onAdFailedToLoad(this, new VungleError(Sdk.SDKError.Reason.AD_NO_FILL.getNumber(), "No fill for " + placementId));
                }
                return;
            }
            loaded = true;
            onLoaded();
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /** What the ad does once loaded, before onAdLoaded. */
    void onLoaded() {
    }
}
