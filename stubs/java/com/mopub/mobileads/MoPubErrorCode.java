// Stand-in for the MoPub SDK (com.mopub.mobileads), in stubs/, written for this project from its
// callers.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }
