package com.mitetix.admixerssp.common;

/**
 * The SDK's server endpoints (AdMixer.setObject may replace them) and its timings in
 * milliseconds.
 */
public class Constants {
    /**
     * These are public, non-final statics, so they can be reassigned at runtime. Any code that
     * copied a value before that keeps the old one.
     */
    public static String mediaConfUrl = "https://ssp.mitetix.example/ssp/config";
    public static String adUrl = "https://ssp.mitetix.example/ssp/ads";
    public static String hadsUrl = "https://ssp.mitetix.example/ssp/ads/house";
    public static String networkLogUrl = "https://log.mitetix.example/ssp/network-log";
    public static String gaUrl = "https://log.mitetix.example/ssp/ga";

    /** How long a config is used before it is fetched again. */
    public static int cacheDuration = 60 * 60 * 1000;
    /** Banner reload interval when the ad unit has no config. */
    public static long defaultReloadAdInterval = 60 * 1000;
    /** Wait before a reload is tried again. */
    public static long defaultTimeout = 10 * 1000;
    /** Time a load may take, when the AdInfo sets none. */
    public static long loadTimeout = 10 * 1000;
}
