package example;

import android.app.Activity;

import ad.helper.openbidding.reward.BidmadRewardAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.reward.RewardListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward format: loads each zone's ad in turn, shows it once loaded and watches it to its
 * end, or closes it at once when the word close-early is among the arguments. Prints every
 * callback.
 */
class ExampleReward {
    static final String CLOSE_EARLY = "close-early";

    private final Activity activity;
    /**
     * Zones in argument order, removed as each is used.
     */
    private final List<String> zoneIds = new ArrayList<>();
    private boolean closeEarly;
    private Runnable onDone;

    ExampleReward(Activity activity, String[] args) {
        this.activity = activity;
        for (String arg : args) {
            if (CLOSE_EARLY.equals(arg)) {
                // The word close-early anywhere among the arguments sets it. Every other non-empty
                // argument is a zone.
                closeEarly = true;
            } else if (!arg.isEmpty()) {
                zoneIds.add(arg);
            }
        }
    }

    void run(Runnable onDone) {
        this.onDone = onDone;
        // One ad a zone: no new load after a show.
        BidmadRewardAd.setAutoReload(false);
        next();
    }

    private void next() {
        if (zoneIds.isEmpty()) {
            // Runs once all zones are used, or at once when none were given.
            onDone.run();
            return;
        }
        final String zone = zoneIds.remove(0);
        // A new ad object for each zone.
        final BidmadRewardAd reward = new BidmadRewardAd(activity, zone);
        reward.setListener(new RewardListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                print("onLoadAd", zone, adInfo);
                ExampleActivity.print("  vpc=" + adInfo.getVPC() + " vpi=" + adInfo.getVPI());
                reward.show();
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                print("onShowAd", zone, adInfo);
                // The user watches the stand-in's placeholder ad to its end (or visits the ad of an
                // ad activity), or closes it.
                AdActivities.close(!closeEarly);
            }

            @Override
            public void onClickAd(BMAdInfo adInfo) {
                print("onClickAd", zone, adInfo);
            }

            @Override
            public void onCompleteAd(BMAdInfo adInfo) {
                print("onCompleteAd", zone, adInfo);
            }

            @Override
            public void onSkipAd(BMAdInfo adInfo) {
                print("onSkipAd", zone, adInfo);
            }

            @Override
            public void onCloseAd(BMAdInfo adInfo) {
                print("onCloseAd", zone, adInfo);
                // Each zone ends on exactly one of close, load failure or show failure. A second
                // one would skip a zone.
                next();
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                ExampleActivity.print("onLoadFailAd [" + zone + "] code=" + error.getErrorcode() + " " + error.getMsg());
                next();
            }

            @Override
            public void onShowFailAd(BMAdError error, BMAdInfo adInfo) {
                ExampleActivity.print("onShowFailAd [" + zone + "] code=" + error.getErrorcode() + " " + error.getMsg());
                next();
            }
        });
        reward.load();
    }

    private static void print(String callback, String zone, BMAdInfo adInfo) {
        ExampleActivity.print(callback + " [" + zone + "] network=" + adInfo.getAdNetworkName()
                + " type=" + adInfo.getAdType() + " zoneId=" + adInfo.getZoneId());
    }
}
