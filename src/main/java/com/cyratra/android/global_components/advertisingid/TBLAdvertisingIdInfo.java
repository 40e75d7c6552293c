package com.cyratra.android.global_components.advertisingid;

/**
 * The device's advertising id, shared by the pages.
 */
public class TBLAdvertisingIdInfo {
}
