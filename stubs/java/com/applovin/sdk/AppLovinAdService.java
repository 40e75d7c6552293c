// Stand-in for the com.applovin ad network SDK (com.applovin.sdk), in stubs/, written for this
// project from its callers. Loads answer on the main looper: an ad, or no fill (code 204) when the
// zone id or the SDK key of the last initialisation contains "nofill", the project-wide rule.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
    private static final String NO_FILL_WORD = "nofill";
    private static final int NO_FILL = 204;

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        String key = sdk.sdkKey;
        final boolean noFill = zoneId.contains(NO_FILL_WORD) || (key != null && key.contains(NO_FILL_WORD));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
