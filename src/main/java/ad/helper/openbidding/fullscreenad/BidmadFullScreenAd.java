/*
 * Public entry point that builds a full-screen ad from an activity and a zone id.
 */
package ad.helper.openbidding.fullscreenad;

import android.app.Activity;

public class BidmadFullScreenAd extends BaseFullScreenAd {
    public BidmadFullScreenAd(Activity activity, String id) {
        super(activity, id);
    }
}
