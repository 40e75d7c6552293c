package example;

import android.app.Activity;

import ad.helper.openbidding.fullscreenad.BidmadFullScreenAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.fullscreenad.FullScreenAdListener;

import standin.FullScreenAd;

/**
 * The full-screen format: for each zone id in turn it loads the zone's ad (interstitial or reward,
 * as the ad server's reply says), shows it once loaded and watches it to its end, printing every
 * callback. One ad a zone: auto reload is off.
 */
class FullScreenExample implements FullScreenAdListener {
    private final Activity activity;
    private final String[] zoneIds;
    private int next;
    private String zoneId;
    private BidmadFullScreenAd ad;

    FullScreenExample(Activity activity, String[] zoneIds) {
        this.activity = activity;
        this.zoneIds = zoneIds;
    }

    void run() {
        // Set before each load, so no zone's ad comes back by itself after it is shown.
        BidmadFullScreenAd.setAutoReload(false);
        // zoneIds is walked once. An empty array ends the run at once.
        if (next == zoneIds.length) {
            ExampleActivity.done = true;
            return;
        }
        // Kept for printing, to set beside the zone id the ad itself reports.
        zoneId = zoneIds[next++];
        ad = new BidmadFullScreenAd(activity, zoneId);
        ad.setListener(this);
        ad.load();
    }

    private void print(String callback, BMAdInfo info) {
        ExampleActivity.print(callback + " zone=" + zoneId + " network=" + info.getAdNetworkName()
                + " adType=" + info.getAdType() + " zoneId=" + info.getZoneId());
    }

    @Override
    public void onLoadAd(BMAdInfo info) {
        print("onLoadAd", info);
        ad.show();
    }

    @Override
    public void onShowAd(BMAdInfo info) {
        print("onShowAd", info);
        // The user watches the stand-in's placeholder ad to its end.
        FullScreenAd.finishShowing(true);
    }

    @Override
    public void onLoadFailAd(BMAdError error) {
        ExampleActivity.print("onLoadFailAd zone=" + zoneId + " code=" + error.getErrorcode() + " msg=" + error.getMsg());
        // A failed zone is skipped and the run goes on with the next one.
        run();
    }

    @Override
    public void onShowFailAd(BMAdError error, BMAdInfo info) {
        ExampleActivity.print("onShowFailAd zone=" + zoneId + " code=" + error.getErrorcode() + " msg=" + error.getMsg());
        run();
    }

    @Override
    public void onCompleteAd(BMAdInfo info) {
        // Completion does not advance the run; the zone ends on onCloseAd.
        print("onCompleteAd", info);
    }

    @Override
    public void onCloseAd(BMAdInfo info) {
        print("onCloseAd", info);
        run();
    }

    @Override
    public void onClickAd(BMAdInfo info) {
        print("onClickAd", info);
    }

    @Override
    public void onSkipAd(BMAdInfo info) {
        print("onSkipAd", info);
    }
}
