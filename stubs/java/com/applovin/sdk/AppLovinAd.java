// Stand-in for the com.applovin ad network SDK (com.applovin.sdk), in stubs/, written for this
// project from its callers. An ad received for one zone id.
package com.applovin.sdk;

public final class AppLovinAd {
    private final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "zone " + zoneId;
    }
}
