// Stand-in for the AdColony SDK (com.adcolony.sdk), in stubs/, written for this project from its
// callers. configure keeps the app's context; a request answers on the main looper: filled, or not
// filled when the zone id contains "nofill".
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;

import standin.Banner;

public final class AdColony {
    private static Context context;

    private AdColony() {
    }

    /**
     * Always returns true and ignores options and ids, unlike AdColony.
     */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        context = activity.getApplicationContext();
        return true;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        Banner.main(() -> {
            if (Banner.noFill(zoneId)) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
                return;
            }
            AdColonyAdView view = new AdColonyAdView(context);
            Banner.fill(view, zoneId, size.width, size.height, () -> {
                listener.onClicked(view);
            });
            listener.onRequestFilled(view);
        });
        return true;
    }
}
