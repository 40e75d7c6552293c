// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded), in stubs/, written for
// this project from its callers.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
