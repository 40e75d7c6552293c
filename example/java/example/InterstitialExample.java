package example;

import android.app.Activity;

import ad.helper.openbidding.interstitial.BidmadInterstitialAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

import standin.FullScreenAd;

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
        ExampleActivity.print("onLoadAd " + info(info));
        if (!shown) {
            shown = true;
            ad.show();
        } else {
            close();
        }
    }

    @Override
    public void onLoadFailAd(BMAdError error) {
        ExampleActivity.print("onLoadFailAd " + error.getErrorcode() + " " + error.getMsg());
        if (shown) {
            close();
        } else {
            run();
        }
    }

    /** Closes the ad on screen: a stand-in's placeholder, or else the dialog of an SDK carried as source (back key). */
    private static void close() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!FullScreenAd.finishShowing(false) && dialog != null && dialog.isShowing()) {
            dialog.cancel();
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
