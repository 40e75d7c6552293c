/*
 * Video types in the bid response; only TYPE_VAST's name is compared, selecting the video view.
 */
package com.prilatec.sdk.adapter.ortb;

public enum ORTBAdType {
    TYPE_VAST("VAST"),
    TYPE_NO_VAST("NO_VAST");

    private String name;

    ORTBAdType(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }
}
