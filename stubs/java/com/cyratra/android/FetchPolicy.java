// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android;

/**
 * The policies of the fetch queue, by their codes in a page's extra properties: 0 parallel,
 * 1 serial.
 */
class FetchPolicy {
    static final String PARALLEL = "parallel";
    static final String SERIAL = "serial";

    static String covertFetchPolicy(int code) {
        return code == 0 ? PARALLEL : SERIAL;
    }
}
