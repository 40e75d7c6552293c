// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android.listeners;

/**
 * The callbacks of a classic unit, on the main thread. onItemClick returns true for the SDK to
 * open the item's page itself.
 */
public abstract class TBLClassicListener {

    public void onUpdateContentCompleted() {
    }

    public void onEvent(int actionType, String data) {
    }

    public void onAdReceiveSuccess() {
    }

    public void onAdReceiveFail(String error) {
    }

    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return true;
    }
}
