// Stand-in for the AdColony SDK (com.adcolony.sdk), in stubs/, written for this project from its
// callers: the app's options at configure.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    /**
     * Returns this without keeping the value, unlike AdColony's options.
     */
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }

    public AdColonyAppOptions setPrivacyFrameworkRequired(String framework, boolean required) {
        return this;
    }

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        return this;
    }

    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }
}
