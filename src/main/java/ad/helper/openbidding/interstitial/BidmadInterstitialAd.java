/*
 * Interstitial whose module is built at construction from the given activity and zone id.
 */
package ad.helper.openbidding.interstitial;

import android.app.Activity;

public class BidmadInterstitialAd extends BaseInterstitial{
    private static String LOG_TAG = "BidmadInterstitialAd";

    public BidmadInterstitialAd(Activity activity, String zoneid){
        super(activity, zoneid);
        setObject();
    }

}
