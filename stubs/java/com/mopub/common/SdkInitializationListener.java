// Stand-in for the MoPub SDK (com.mopub.common), in stubs/, written for this project from its
// callers.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
