package com.mitetix.admixerssp.ads;

/**
 * Receives the outcome of an ad request and the events of the ad on screen.
 */
public interface AdListener {
    void onReceivedAd(String provider, Object sender);

    void onFailedToReceiveAd(Object sender, String provider, int errorCode, String errorMessage);

    void onEventAd(Object sender, AdEvent event);
}
