/*
 * Plain banner wrapper whose constructors take a Context or an Activity plus a zone id and build
 * the ad module at once through setObject.
 */
package ad.helper.openbidding.adview;

import android.app.Activity;
import android.content.Context;

public class BidmadBannerAd extends BaseAdView {

    private static String LOG_TAG = "BidmadBannerAd";

    public BidmadBannerAd(Context context, String zoneid) {
        super(context, zoneid);
        setObject();
    }

    public BidmadBannerAd(Activity activity, String zoneid) {
        super(activity, zoneid);
        setObject();
    }
}
