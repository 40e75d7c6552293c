package ad.helper.openbidding.reward;

import android.app.Activity;

/**
 * Builds its module in the constructor, so it can load as soon as it is created.
 */
public class BidmadRewardAd extends BaseReward {

    private static String LOG_TAG = "BidmadRewardAd";

    public BidmadRewardAd(Activity activity, String zoneId) {
        super(activity, zoneId);
        setObject();
    }

}
