/*
 * Base for reward ad callbacks. Each method is an empty default, so a client overrides only the
 * events it needs.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

public abstract class RewardListener {


    public void onLoadAd(BMAdInfo adInfo) {

    }

    public void onShowAd(BMAdInfo adInfo) {

    }

    public void onClickAd(BMAdInfo adInfo) {

    }

    public void onCompleteAd(BMAdInfo adInfo) {

    }

    public void onCloseAd(BMAdInfo adInfo) {

    }

    public void onSkipAd(BMAdInfo adInfo) {

    }

    /**
     * RewardModule passes error 111 for no fill and 301 otherwise.
     */
    public void onLoadFailAd(BMAdError errorCode) {

    }

    public void onShowFailAd(BMAdError errorCode, BMAdInfo adInfo) {

    }
}
