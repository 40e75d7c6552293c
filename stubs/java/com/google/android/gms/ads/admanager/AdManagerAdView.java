// Stand-in for Google Mobile Ads (com.google.android.gms.ads.admanager), in stubs/, written for
// this project from its callers.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    /** The placeholder takes the first size given. */
    public void setAdSizes(AdSize... adSizes) {
        useAdSize(adSizes.length > 0 ? adSizes[0] : null);
    }
}
