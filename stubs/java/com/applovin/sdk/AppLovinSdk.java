// Stand-in for the com.applovin ad network SDK (com.applovin.sdk), in stubs/, written for this
// project from its callers. One instance a process; initialisation answers through its listener on
// the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService(this);
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    /** The key of the last initialisation; the fill rule reads it. */
    volatile String sdkKey;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
        sdkKey = configuration.sdkKey;
        Log.d("AppLovinSdk", "initialize " + sdkKey);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /** The older SDK's instance for an SDK key; initializeSdk starts it with that key. */
    public static AppLovinSdk getInstance(String key, AppLovinSdkSettings settings, Context context) {
        // The settings argument is ignored here, and the key replaces that of any earlier call,
        // while the SDK applies the given settings.
        AppLovinSdk sdk = getInstance(context);
        sdk.sdkKey = key;
        return sdk;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        Log.d("AppLovinSdk", "initializeSdk " + sdkKey);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
