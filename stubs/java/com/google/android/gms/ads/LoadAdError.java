// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project from its callers.
package com.google.android.gms.ads;

/**
 * No getResponseInfo, unlike the SDK's.
 */
public final class LoadAdError extends AdError {
    LoadAdError(int code, String message) {
        super(code, message);
    }
}
