/*
 * Relays AdColony interstitial callbacks to the InterstitialAdColony that created it, writing the
 * filled ad into the owner and driving the owner's BaseInterstitial through load, show, failure
 * and close.
 */
package com.prilatec.adapter.fc.interstitial;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;

class InterstitialAdColonyListener extends AdColonyInterstitialListener {
    private final String NETWROK_NAME = "e0d7c94e-d391-11e9-9e1d-02c31b446301";
    final InterstitialAdColony owner;

    InterstitialAdColonyListener(InterstitialAdColony owner) {
        this.owner = owner;
    }
    @Override
    public void onClosed(AdColonyInterstitial ad) {
        LogUtil.write_Log(NETWROK_NAME, "OnClosed");
        this.owner.baseInterstitial.loadClose();
    }
    /**
     * Before reporting close, and only when the zone is known, requests a fresh ad for the same
     * zone with this listener, so a later fill replaces the expiring one.
     */
    @Override
    public void onExpiring(AdColonyInterstitial ad) {
        if (this.owner.zoneId != null) {
            AdColony.requestInterstitial(this.owner.zoneId, this);
        }
        LogUtil.write_Log(NETWROK_NAME, "onExpiring");
        this.owner.baseInterstitial.loadClose();
    }
    @Override
    public void onOpened(AdColonyInterstitial ad) {
        LogUtil.write_Log(NETWROK_NAME, "onRewardedVideoAdOpend");
    }
    /**
     * The stored ad is what owner.Show later displays. With the direct option set the host shows
     * at once; otherwise it is told through loadAd.
     */
    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        this.owner.interstitialAd = ad;
        this.owner.baseInterstitial.nSuccesCode = NETWROK_NAME;

        if (this.owner.adOption.isDirect()) {
            this.owner.baseInterstitial.show();
        } else {
            this.owner.baseInterstitial.loadAd();
        }
        LogUtil.write_Log(NETWROK_NAME, "onRequestFilled");
    }
    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        LogUtil.write_Log(NETWROK_NAME, "onRequestNotFilled : " + zone.getZoneID());
        this.owner.baseInterstitial.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName());
    }
}
