// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads), in stubs/, written for this project
// from its callers: the error codes a load reports.
package com.kakao.adfit.ads;

public enum AdError {
    NO_AD(302);

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
