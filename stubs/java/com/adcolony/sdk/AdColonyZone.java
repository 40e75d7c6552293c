// Stand-in for the AdColony SDK (com.adcolony.sdk), in stubs/, written for this project from its
// callers.
package com.adcolony.sdk;

public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
