/*
 * Log kinds; each name is both the log endpoint's path segment and the key for ORTBLogManager's
 * impression check.
 */
package com.prilatec.sdk.adapter.ortb;

public enum ORTBLogType {
    TYPE_IMPRESSION("impression"),
    TYPE_CLICK("click");

    private String name;

    ORTBLogType(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }
}
