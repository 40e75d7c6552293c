// Part of the stand-in for the AdPopcorn SSP SDK (com.igaworks.ssp), in stubs/, written for this
// project: the fill rule of every load.
package com.igaworks.ssp;

public final class StandInFill {
    private StandInFill() {
    }

    /** Null when the placement fills; no ad (5002) when its id contains "nofill". */
    public static SSPErrorCode noFillFor(String placementId) {
        if (placementId == null || placementId.contains("nofill")) {
            return new SSPErrorCode(SSPErrorCode.NO_AD, "No ad for placement " + placementId);
        }
        return null;
    }
}
