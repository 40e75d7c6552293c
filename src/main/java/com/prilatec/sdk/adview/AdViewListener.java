/*
 * Callback base for banner load, click and load-failure events; each method is an empty default,
 * so subclasses override only what they need.
 */
package com.prilatec.sdk.adview;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

public abstract class AdViewListener {
    public void onClickAd(BMAdInfo adInfo) {
    }

    public void onLoadAd(BMAdInfo adInfo) {
    }

    public void onLoadFailAd(BMAdError err) {
    }
}
