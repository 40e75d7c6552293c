// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project from its callers.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    /**
     * Package-private here; Google Mobile Ads' AdError has a public constructor that also takes a
     * domain.
     */
    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
