// Stand-in for the MoPub SDK (com.mopub.common), in stubs/, written for this project from its
// callers. Initialisation completes on the main looper.
package com.mopub.common;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static PersonalInfoManager personalInfoManager;

    private static volatile boolean initialized;

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /** Initialisation completes through the listener, on the main looper. */
    public static void initializeSdk(android.content.Context context, SdkConfiguration configuration,
            final SdkInitializationListener listener) {
        standin.Banner.main(() -> {
            initialized = true;
            listener.onInitializationFinished();
        });
    }

    /**
     * Never null here, unlike MoPub, which gives null before initialisation.
     */
    public static synchronized PersonalInfoManager getPersonalInformationManager() {
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager();
        }
        return personalInfoManager;
    }
}
