// Stand-in for the MoPub SDK (com.mopub.common.logging), in stubs/, written for this project from
// its callers.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { NONE }
}
