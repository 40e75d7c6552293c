package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import ad.helper.openbidding.interstitial.BidmadInterstitialAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.FullScreenAd;

/**
 * The interstitial format: for each zone id in turn it loads, shows the ad once loaded and closes
 * it, printing every callback. The SDK reloads the zone after a show (auto reload); the user
 * closes the ad once that reload has answered, so the output keeps one order. An ad shown in an
 * activity of its own (Taboola) is started as the system would, and closed with its close button.
 */
class InterstitialExample extends InterstitialListener {
    private final Activity activity;
    private final String[] zoneIds;
    private int next;
    private BidmadInterstitialAd ad;
    private boolean shown;
    private ActivityController<? extends Activity> adActivity;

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
            closeAd();
        }
    }

    private void closeAd() {
        if (adActivity == null) {
            FullScreenAd.finishShowing(false);
            return;
        }
        adActivity.get().findViewById(com.prilatec.sdk.adapter.taboola.R.id.taboola_close).performClick();
        adActivity.pause().stop().destroy();
        adActivity = null;
    }

    @Override
    public void onLoadFailAd(BMAdError error) {
        ExampleActivity.print("onLoadFailAd " + error.getErrorcode() + " " + error.getMsg());
        if (shown) {
            closeAd();
        } else {
            run();
        }
    }

    @Override
    public void onShowAd(BMAdInfo info) {
        ExampleActivity.print("onShowAd " + info(info));
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            try {
                adActivity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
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
