package com.prilatec.sdk.fullscreenad;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;

/**
 * FullScreenAdListener
 *
 * The fullscreen ad listener interface to manage the life cycle of fullscreen ads.
 */

public interface FullScreenAdListener {
    /**
     * This is called when the ad load is succeeded.
     *
     * @param adinfo  If ad triggered successfully, the response information of the sale ad is obtained.
     */
    void onLoadAd(BMAdInfo adinfo);

    /**
     * This is called when the ad is shown successfully.
     *
     * @param adinfo  If ad triggered successfully, the response information of the sale ad is obtained.
     */
    void onShowAd(BMAdInfo adinfo);

    /**
     * This is called when an ad fails to load.
     *
     * @param errorcode BIDMAD SDK defined error code
     */
    void onLoadFailAd(BMAdError errorcode);

    /**
     * This is called when an ad fails to show.
     *
     * @param errorcode BIDMAD SDK defined error code
     * @param adInfo   bid information
     */
    void onShowFailAd(BMAdError errorcode, BMAdInfo adInfo);

    /**
     * Occurs when the ad is completed. For non-reward ads it is delivered right before onCloseAd.
     *
     * @param adInfo   bid information
     */
    void onCompleteAd(BMAdInfo adInfo);

    /**
     * Occurs when an ad is closed.
     *
     * @param adinfo  If ad triggered successfully, the response information of the sale ad is obtained.
     */
    void onCloseAd(BMAdInfo adinfo);

    /**
     * Occurs when an ad is clicked.
     *
     * @param adinfo  If ad triggered successfully, the response information of the sale ad is obtained.
     */
    void onClickAd(BMAdInfo adinfo);

    /**
     * When it is a reward type, it occurs when a user skips an ad.
     *
     * @param bmAdInfo   bid information
     */
    void onSkipAd(BMAdInfo bmAdInfo);
}
