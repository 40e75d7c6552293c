package example;

import android.app.Activity;
import android.widget.TextView;

import ad.helper.openbidding.R;
import ad.helper.openbidding.nativead.BidmadNativeAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.nativead.NativeListener;

/**
 * The native format: for each zone id in turn it loads a native ad into the app's layout
 * (layout native_ad_view with its AD_* views), prints the callbacks and what the ad put in the
 * app's views, and clicks the ad's button once.
 */
class NativeExample extends NativeListener {
    private final Activity activity;
    private final String[] zoneIds;
    private int next;
    private String zoneId;
    private BidmadNativeAd ad;

    NativeExample(Activity activity, String[] zoneIds) {
        this.activity = activity;
        this.zoneIds = zoneIds;
    }

    void run() {
        if (ad != null) {
            ad.onPause();
        }
        if (next == zoneIds.length) {
            ExampleActivity.done = true;
            return;
        }
        zoneId = zoneIds[next++];
        ad = new BidmadNativeAd(activity, zoneId);
        // The views in the order the SDK takes them: layout, main image, icon, body, title, button.
        ad.setViewForInteraction(R.layout.native_ad_view, R.id.AD_MAIN, R.id.AD_ICON, R.id.AD_BODY, R.id.AD_TITLE, R.id.AD_BUTTON);
        ad.setListener(this);
        activity.setContentView(ad.getNativeLayout());
        ad.load();
    }

    private String text(int id) {
        return "\"" + ((TextView) activity.findViewById(id)).getText() + "\"";
    }

    @Override
    public void onLoadAd(BMAdInfo info) {
        ExampleActivity.print("onLoadAd zone=" + zoneId + " network=" + info.getAdNetworkName() + " adType=" + info.getAdType()
                + " size=" + info.getBannerAdSize() + " zoneId=" + info.getZoneId());
        ExampleActivity.print("  title=" + text(R.id.AD_TITLE) + " body=" + text(R.id.AD_BODY) + " button=" + text(R.id.AD_BUTTON));
        activity.findViewById(R.id.AD_BUTTON).performClick();
        run();
    }

    @Override
    public void onLoadFailAd(BMAdError error) {
        ExampleActivity.print("onLoadFailAd zone=" + zoneId + " code=" + error.getErrorcode() + " msg=" + error.getMsg());
        run();
    }

    @Override
    public void onClickAd(BMAdInfo info) {
        ExampleActivity.print("onClickAd zone=" + zoneId + " network=" + info.getAdNetworkName());
    }
}
