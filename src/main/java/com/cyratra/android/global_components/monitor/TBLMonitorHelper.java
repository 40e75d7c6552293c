package com.cyratra.android.global_components.monitor;

/**
 * The SDK's monitor, shared by the pages.
 */
public class TBLMonitorHelper {
}
