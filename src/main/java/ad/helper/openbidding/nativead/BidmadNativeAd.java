/*
 * Native ad for one zone whose module is created in each constructor, so listener, layout and load
 * calls work right after construction.
 */
package ad.helper.openbidding.nativead;

import android.app.Activity;
import android.content.Context;

public class BidmadNativeAd extends BaseNativeAd {
    private static String LOG_TAG = "BidmadNativeAd";

    public BidmadNativeAd(Activity activity, String zoneid) {
        super(activity, zoneid);
        setObject();
    }

    public BidmadNativeAd(Context context, String zoneid) {
        super(context, zoneid);
        setObject();
    }
}
