// Stand-in for the Kakao AdFit SDK (com.kakao.adfit.ads.na), in stubs/, written for this project
// from its callers.
package com.kakao.adfit.ads.na;

public enum AdFitVideoAutoPlayPolicy {
    WIFI_ONLY
}
