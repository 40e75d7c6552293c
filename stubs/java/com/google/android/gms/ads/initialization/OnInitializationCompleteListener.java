// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization), in stubs/, written
// for this project from its callers.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
