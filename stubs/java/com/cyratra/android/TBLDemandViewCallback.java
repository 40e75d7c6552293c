// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android;

/**
 * Told when a third-party demand ad of a unit has loaded.
 */
public interface TBLDemandViewCallback {
}
