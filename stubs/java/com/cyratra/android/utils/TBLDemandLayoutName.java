// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.utils;

/**
 * The layout of a third-party demand ad.
 */
public enum TBLDemandLayoutName {
}
