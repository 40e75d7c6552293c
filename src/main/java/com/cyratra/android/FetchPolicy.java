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
