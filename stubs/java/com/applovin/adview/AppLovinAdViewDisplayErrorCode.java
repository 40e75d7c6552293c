// Stand-in for the com.applovin ad network SDK (com.applovin.adview), in stubs/, written for this
// project from its callers. A type only: the stand-in never fails to display.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
