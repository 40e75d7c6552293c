// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization), in stubs/, written
// for this project from its callers (a parameter type only).
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
