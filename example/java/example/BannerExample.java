package example;

import android.view.View;
import android.view.ViewGroup;

import ad.helper.openbidding.adview.BidmadBannerAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;

/**
 * Loads a banner for each zone id in turn, puts it on screen, prints its callbacks and clicks it
 * once. With the word "refresh" among the zone ids it waits for one refresh of each banner.
 */
class BannerExample {
    private final ExampleActivity activity;
    private final boolean refresh;
    /**
     * Index into ExampleActivity.zoneIds of the next entry to look at.
     */
    private int next = 0;

    BannerExample(ExampleActivity activity) {
        this.activity = activity;
        // "refresh" is a flag, not a zone. start skips it wherever it stands.
        this.refresh = java.util.Arrays.asList(ExampleActivity.zoneIds).contains("refresh");
    }

    void start() {
        while (next < ExampleActivity.zoneIds.length && "refresh".equals(ExampleActivity.zoneIds[next])) {
            next++;
        }
        if (next >= ExampleActivity.zoneIds.length) {
            ExampleActivity.done = true;
            return;
        }
        String zoneId = ExampleActivity.zoneIds[next++];
        BidmadBannerAd banner = new BidmadBannerAd(activity, zoneId);
        banner.setListener(new AdViewListener() {
            private int loads = 0;

            @Override
            public void onLoadAd(BMAdInfo info) {
                ExampleActivity.print("onLoadAd zone=" + zoneId + " network=" + info.getAdNetworkName()
                        + " size=" + info.getBannerAdSize() + " zoneId=" + info.getZoneId() + " vpc=" + info.getVPC() + " vpi=" + info.getVPI());
                ExampleActivity.print("  view: " + describe(banner.getView()));
                // Only the first load clicks. A refresh's load is not clicked.
                if (++loads == 1) {
                    View ad = clickable(banner.getView());
                    if (ad != null) {
                        ad.performClick();
                    }
                }
                // Without refresh the first load ends the zone; with it, the second load (the
                // first refresh) does.
                if (!refresh || loads == 2) {
                    finish(banner);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                // A failed zone goes on to the next one.
                ExampleActivity.print("onLoadFailAd zone=" + zoneId + " code=" + error.getErrorcode() + " msg=" + error.getMsg());
                finish(banner);
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                ExampleActivity.print("onClickAd zone=" + zoneId + " network=" + info.getAdNetworkName());
            }
        });
        // Each zone's banner replaces the previous one as the content view before it loads.
        activity.setContentView(banner.getView());
        banner.load();
    }

    /** Pauses the banner and goes on to the next zone, once the SDK's callback has returned. */
    private void finish(BidmadBannerAd banner) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            banner.onPause();
            start();
        });
    }

    /**
     * The first view with a click listener, depth-first. Returns null when there is none, and then
     * no click is made.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One line for the whole view tree, for example: FrameLayout [ImageView, TextView "Ad"].
     */
    private static String describe(View view) {
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof android.widget.TextView) {
            text.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            text.append(" [");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(i > 0 ? ", " : "").append(describe(((ViewGroup) view).getChildAt(i)));
            }
            text.append(']');
        }
        return text.toString();
    }
}
