/*
 * Callback base for native ad events; every method is an empty default, overridden as needed.
 */
package com.prilatec.sdk.nativead;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

public abstract class NativeListener {
    public void onLoadAd(BMAdInfo bmAdInfo) {
    }

    public void onLoadFailAd(BMAdError error) {
    }

    public void onClickAd(BMAdInfo bmAdInfo) {
    }
}
