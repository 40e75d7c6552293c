package com.cyratra.android;

/**
 * Told when a third-party demand ad of a unit has loaded.
 */
public interface TBLDemandViewCallback {
}
