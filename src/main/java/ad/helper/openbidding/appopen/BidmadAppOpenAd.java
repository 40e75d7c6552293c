/*
 * Public app-open ad type that adds nothing to BaseAppOpen; both constructors pass the activity,
 * zone id and optional lifecycle listener straight to the base.
 */
package ad.helper.openbidding.appopen;

import android.app.Activity;

import com.prilatec.sdk.appopen.AppOpenLifecycleListener;

public class BidmadAppOpenAd extends BaseAppOpen {

    private static String LOG_TAG = "BidmadAppOpenAd";

    public BidmadAppOpenAd(Activity activity, String zoneId) {
        super(activity, zoneId);
    }

    public BidmadAppOpenAd(Activity activity, String zoneId, AppOpenLifecycleListener lifecycleListener) {
        super(activity, zoneId, lifecycleListener);
    }


}
