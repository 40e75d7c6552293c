// Stand-in for the com.applovin ad network SDK (com.applovin.sdk), in stubs/, written for this
// project from its callers.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdkSettings {
    AppLovinSdkSettings() {
    }

    /** The older SDK's settings, made by the app. */
    public AppLovinSdkSettings(Context context) {
    }

    /** The placeholder ads play no sound, so this only logs. */
    public void setMuted(boolean muted) {
        Log.d("AppLovinSdk", "setMuted " + muted);
    }
}
