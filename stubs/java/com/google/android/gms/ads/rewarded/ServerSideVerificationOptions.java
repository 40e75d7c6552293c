// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded), in stubs/, written for
// this project from its callers.
package com.google.android.gms.ads.rewarded;

/**
 * No setCustomData, unlike the SDK.
 */
public final class ServerSideVerificationOptions {
    final String userId;

    private ServerSideVerificationOptions(String userId) {
        this.userId = userId;
    }

    public static final class Builder {
        private String userId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId);
        }
    }
}
