package example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ad.helper.openbidding.R;
import ad.helper.openbidding.nativead.BidmadNativeAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.nativead.NativeListener;

import java.util.function.Predicate;

/**
 * The native format: for each zone id in turn it loads a native ad into the app's layout
 * (layout native_ad_view with its AD_* views), prints the callbacks and what the ad put in the
 * app's views, and clicks the ad once (its button, or the view of the ad that takes clicks).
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
        // The previous zone's ad is paused before the next one replaces it.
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
        // The ad's layout replaces the screen, so the findViewById calls below find only this
        // zone's views.
        activity.setContentView(ad.getNativeLayout());
        ad.load();
    }

    private String text(int id) {
        // Each id passed must be a TextView in the current layout.
        return "\"" + ((TextView) activity.findViewById(id)).getText() + "\"";
    }

    @Override
    public void onLoadAd(BMAdInfo info) {
        ExampleActivity.print("onLoadAd zone=" + zoneId + " network=" + info.getAdNetworkName() + " adType=" + info.getAdType()
                + " size=" + info.getBannerAdSize() + " zoneId=" + info.getZoneId());
        // No AD_BUTTON in the tree means the network did not fill the app's views.
        View button = activity.findViewById(R.id.AD_BUTTON);
        if (button != null) {
            ExampleActivity.print("  title=" + text(R.id.AD_TITLE) + " body=" + text(R.id.AD_BODY) + " button=" + text(R.id.AD_BUTTON));
        } else {
            // AdPopcorn shows its own ad view in place of the app's views.
            ExampleActivity.print("  the network's own ad view, text=\"" + ((TextView) first(ad.getNativeLayout(), v -> v instanceof TextView)).getText() + "\"");
        }
        // Coupang takes the click on the whole ad: when there is no button or it takes no click,
        // the example clicks the first view of the ad that does.
        if (button == null || !button.performClick()) {
            // performClick returns false when the button has no click listener; then the first
            // view that has one is clicked.
            first(ad.getNativeLayout(), View::hasOnClickListeners).performClick();
        }
        // One click per zone, then the next zone loads at once.
        run();
    }

    /** The first view of the tree that passes the test. */
    private static View first(View view, Predicate<View> test) {
        // Depth-first with the root tested before its children, so the outermost matching view
        // wins. Returns null when nothing matches.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onLoadFailAd(BMAdError error) {
        ExampleActivity.print("onLoadFailAd zone=" + zoneId + " code=" + error.getErrorcode() + " msg=" + error.getMsg());
        // A failed zone is skipped.
        run();
    }

    @Override
    public void onClickAd(BMAdInfo info) {
        ExampleActivity.print("onClickAd zone=" + zoneId + " network=" + info.getAdNetworkName());
    }
}
