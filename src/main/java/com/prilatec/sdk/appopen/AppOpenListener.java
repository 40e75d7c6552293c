package com.prilatec.sdk.appopen;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

/**
 * App-open ad callbacks. All default to no-ops, so a subclass overrides only the events it needs.
 */
public abstract class AppOpenListener {
    /** Called when an ad is loaded. */
    public void onLoadAd(BMAdInfo vo) {}

    /** Called when an ad is shown. */
    public void onShowAd(BMAdInfo vo) {}

    /** Called when no ad could be loaded. */
    public void onLoadFailAd(BMAdError error) {}

    /** Called when an ad could not be shown. */
    public void onShowFailAd(BMAdError error, BMAdInfo vo) {}

    /** Called when a shown ad is closed. */
    public void onCloseAd(BMAdInfo vo) {}

    /** Called instead of a show when the loaded ad is too old to be shown. */
    public void onExpireAd(BMAdInfo vo) {}
}
