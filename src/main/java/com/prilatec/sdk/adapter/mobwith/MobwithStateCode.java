/*
 * Gives names to response code strings, e.g. SUCCESS is "0000" and NOAD is "1204".
 */
package com.prilatec.sdk.adapter.mobwith;

/**
 * Mobwith Response State Code
 */
@SuppressWarnings("unused")
enum MobwithStateCode {
    SUCCESS("0000"),
    NOAD("1204"),
    FAIL("9999");

    MobwithStateCode(String val) {
        this.code = val;
    }

    private String code;

    public String getCode() {
        return code;
    }
}
