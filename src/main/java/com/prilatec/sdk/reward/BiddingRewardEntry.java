/*
 * Holds one bidding candidate: its entry id, its floor price and the network adapter created for
 * it. Each adapter setter also records in loadNetwork which adapter show calls, so the last setter
 * called decides.
 */
package com.prilatec.sdk.reward;

import com.prilatec.adapter.fc.reward.RewardAdColony;
import com.prilatec.adapter.fnc.reward.RewardAdop;
import com.prilatec.adapter.fnc.reward.RewardMopub;

public class BiddingRewardEntry {
    private RewardGoogleAdMob AdnetworkGoogleAdMob = null;
    private RewardGoogleAdManager AdNetworkGoogleAdManager = null;
    private RewardAdColony AdNetworkAdColony = null;
    private RewardAdop AdNetworkAdop = null;
    private RewardMopub AdNetworkMoPub = null;
    private String EntryId = "";
    /**
     * Stays "0" until callAdNetwork sets the candidate's price. loadAd parses it as an int.
     */
    private String floorPrice = "0";
    /**
     * Null until an adapter setter runs.
     */
    private String loadNetwork = null;

    public void setAdnetworkGoogleAdMob(RewardGoogleAdMob adnetworkGoogleAdMob) {
        AdnetworkGoogleAdMob = adnetworkGoogleAdMob;

        loadNetwork = "ce56da00-1a18-11e9-9ed2-02c31b446301";
    }

    public void setAdNetworkGoogleAdManager(RewardGoogleAdManager adNetworkGoogleAdManager) {
        AdNetworkGoogleAdManager = adNetworkGoogleAdManager;

        loadNetwork = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
    }

    public void setAdNetworkAdop(RewardAdop adNetworkAdop) {
        AdNetworkAdop = adNetworkAdop;

        loadNetwork = "143e7311-4538-11e9-9e1d-02c31b446301";
    }

    public void setAdNetworkAdColony(RewardAdColony adNetworkAdColony) {
        AdNetworkAdColony = adNetworkAdColony;

        loadNetwork = "e0d7c94e-d391-11e9-9e1d-02c31b446301";
    }

    public void setAdNetworkMoPub(RewardMopub adNetworkMoPub) {
        AdNetworkMoPub = adNetworkMoPub;

        loadNetwork = "3419a3a1-4bc1-11ea-a87c-02c31b446301";
    }

    public String getEntryId() {
        return EntryId;
    }

    public void setEntryId(String entryId) {
        EntryId = entryId;
    }

    public String getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(String floorPrice) {
        this.floorPrice = floorPrice;
    }

    /**
     * Must follow an adapter setter, because a switch on a null String throws
     * NullPointerException. A key matching none of the cases does nothing.
     */
    public void show(){
        switch (loadNetwork){
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                AdnetworkGoogleAdMob.Show();
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                AdNetworkAdop.Show();
                break;
            case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
                AdNetworkAdColony.Show();
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                AdNetworkGoogleAdManager.Show();
                break;
            case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
                AdNetworkMoPub.Show();
                break;
        }
    }
}
