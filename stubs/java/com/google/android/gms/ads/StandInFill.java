// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project: the fill rule shared by every load, and the main-looper post for every callback.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class StandInFill {
    /** The project-wide rule: an ad unit id containing this word answers no fill. */
    private static final String NO_FILL_WORD = "nofill";

    private StandInFill() {
    }

    /** Null when the ad unit fills, otherwise the no-fill error (code 3). */
    static LoadAdError noFillFor(String adUnitId) {
        if (adUnitId != null && adUnitId.contains(NO_FILL_WORD)) {
            return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill for ad unit " + adUnitId);
        }
        return null;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
