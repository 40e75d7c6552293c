// Stand-in for the com.applovin ad network SDK (com.applovin.sdk), in stubs/, written for this
// project from its callers.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinPrivacySettings {
    /** The older adapters make one, and use only the static members. */
    public AppLovinPrivacySettings() {
    }

    /** The stand-in serves the same placeholder either way, so this only logs. */
    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.d("AppLovinSdk", "setDoNotSell " + doNotSell);
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.d("AppLovinSdk", "setHasUserConsent " + hasUserConsent);
    }
}
