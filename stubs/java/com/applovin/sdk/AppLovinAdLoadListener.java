// Stand-in for the com.applovin ad network SDK (com.applovin.sdk), in stubs/, written for this
// project from its callers.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    /** The stand-in's code is 204, no fill. */
    void failedToReceiveAd(int errorCode);
}
