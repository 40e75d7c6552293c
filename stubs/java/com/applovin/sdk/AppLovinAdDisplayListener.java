// Stand-in for the com.applovin ad network SDK (com.applovin.sdk), in stubs/, written for this
// project from its callers.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
