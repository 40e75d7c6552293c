package com.cyratra.android.utils;

/**
 * The kind of a third-party demand ad.
 */
public enum TBLDemandAdType {
}
