package com.cyratra.android.utils;

/**
 * The layout of a third-party demand ad.
 */
public enum TBLDemandLayoutName {
}
