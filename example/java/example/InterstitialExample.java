package example;

import android.app.Activity;

import ad.helper.openbidding.interstitial.BidmadInterstitialAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

/**
 * The interstitial format: for each zone id in turn it loads, shows the ad once loaded and closes
 * it, printing every callback. The SDK reloads the zone after a show (auto reload); the user
 * closes the ad once that reload has answered, so the output keeps one order.
 */
class InterstitialExample extends InterstitialListener {
    private final Activity activity;
    private final String[] zoneIds;
    private int next;
    private BidmadInterstitialAd ad;
    /**
     * False until this zone's ad is shown. It tells the first load apart from the reload after the
     * show.
     */
    private boolean shown;

    InterstitialExample(Activity activity, String[] zoneIds) {
        this.activity = activity;
        this.zoneIds = zoneIds;
    }

    void run() {
        if (next == zoneIds.length) {
            ExampleActivity.done = true;
            return;
        }
        String zoneId = zoneIds[next++];
        ExampleActivity.print("zone " + zoneId);
        // Reset per zone, since one listener serves every zone.
        shown = false;
        ad = new BidmadInterstitialAd(activity, zoneId);
        ad.setListener(this);
        ad.load();
    }

    private static String info(BMAdInfo info) {
        return "network=" + info.getAdNetworkName() + " adType=" + info.getAdType() + " zoneId=" + info.getZoneId();
    }

    @Override
    public void onLoadAd(BMAdInfo info) {
        ExampleActivity.print("onLoadAd " + info(info) + " vpc=" + info.getVPC() + " vpi=" + info.getVPI());
        if (!shown) {
            shown = true;
            ad.show();
        } else {
            // A second load is the reload after the show. Only now is the ad closed, so onCloseAd
            // comes after the reload's callback.
            AdActivities.close(false);
        }
    }

    @Override
    public void onLoadFailAd(BMAdError error) {
        ExampleActivity.print("onLoadFailAd " + error.getErrorcode() + " " + error.getMsg());
        // A failed reload closes the ad as well; a failed first load moves to the next zone.
        if (shown) {
            AdActivities.close(false);
        } else {
            run();
        }
    }

    @Override
    public void onShowAd(BMAdInfo info) {
        ExampleActivity.print("onShowAd " + info(info));
    }

    @Override
    public void onShowFailAd(BMAdError error, BMAdInfo info) {
        ExampleActivity.print("onShowFailAd " + error.getErrorcode() + " " + error.getMsg());
        run();
    }

    @Override
    public void onClickAd(BMAdInfo info) {
        ExampleActivity.print("onClickAd " + info(info));
    }

    @Override
    public void onCloseAd(BMAdInfo info) {
        ExampleActivity.print("onCloseAd " + info(info));
        run();
    }
}
