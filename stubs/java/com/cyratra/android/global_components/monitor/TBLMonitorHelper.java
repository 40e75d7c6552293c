// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.global_components.monitor;

/**
 * The SDK's monitor, shared by the pages.
 */
public class TBLMonitorHelper {
}
