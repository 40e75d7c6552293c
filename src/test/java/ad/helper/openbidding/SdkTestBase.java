package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import ad.helper.openbidding.adview.BidmadBannerAd;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.nativead.BidmadNativeAd;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.nativead.NativeListener;
import com.prilatec.sdk.reward.RewardListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.AdServer;

/**
 * For the tests on an initialised SDK: the ad server stand-in serving src/test/resources/zones.json,
 * the app's activity with the SDK initialised in it, and the ads' callbacks kept in events.
 */
public abstract class SdkTestBase {
    protected Activity activity;
    /**
     * The SDK's callbacks can add events on other threads while the test thread reads and polls
     * the list. A CopyOnWriteArrayList lets both happen without a ConcurrentModificationException.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /** The info of the last banner load that a recorder saw. */
    protected volatile BMAdInfo loaded;

    /**
     * Order matters here. The server must be running before the activity is built and before
     * initializeSdk reaches it. Tests start only once initialised() holds, because a load before
     * initialisation fails.
     */
    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = newActivity();
        BidmadCommon.initializeSdk(activity, appDomain());
        // Initialisation finishes asynchronously. Subclasses widen initialised() to wait for more;
        // AdValueTest also waits for the ad values.
        Await.until(this::initialised);
    }

    /** The app domain the SDK is initialised with. */
    protected String appDomain() {
        // Subclasses override this to be served differently. AdValueTest uses another domain to
        // get the zone's values.
        return "test-serving-bidmad.example";
    }

    /** The app's activity, built and set up once the ad server runs. */
    protected Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Whether the SDK is ready for the tests. */
    protected boolean initialised() {
        return BaseAuthTask.getInitStatus();
    }

    /** Records a banner's callbacks: "load zone" (its info in loaded), "loadFail code", "click". */
    protected AdViewListener bannerRecorder() {
        // Every recorder appends to the one shared events list, so tests can assert on the order
        // of callbacks across ads.
        return new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                // loaded is set before the event is added, so a test that waits for the event can
                // already read the info.
                loaded = info;
                events.add("load " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click");
            }
        };
    }

    /** Records a banner's callbacks with the network: "load network zone", "fail code", "click network". */
    protected AdViewListener networkBannerRecorder() {
        return new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getAdNetworkName() + " " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("fail " + error.getErrorcode());
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click " + info.getAdNetworkName());
            }
        };
    }

    /** Records an interstitial's callbacks: "load zone", "loadFail code", "show", "click", "close". */
    protected InterstitialListener interstitialRecorder() {
        return new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }
        };
    }

    /** Records a reward ad's callbacks: "load zone", "loadFail code", "show", "click", "complete", "skip", "close". */
    protected RewardListener rewardRecorder() {
        return new RewardListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click");
            }

            @Override
            public void onCompleteAd(BMAdInfo info) {
                events.add("complete");
            }

            @Override
            public void onSkipAd(BMAdInfo info) {
                events.add("skip");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }
        };
    }

    /** A native ad on the app's layout, views in the order the module takes them (body, title). */
    protected BidmadNativeAd nativeAd(String zoneId) {
        BidmadNativeAd ad = new BidmadNativeAd(activity, zoneId);
        // The ids go in the order the module takes them. Swapping body and title swaps the texts
        // the native tests check.
        ad.setViewForInteraction(R.layout.native_ad_view, R.id.AD_MAIN, R.id.AD_ICON, R.id.AD_BODY, R.id.AD_TITLE, R.id.AD_BUTTON);
        ad.setListener(new NativeListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getAdNetworkName() + " " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("fail " + error.getErrorcode());
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click " + info.getAdNetworkName());
            }
        });
        // The ad's layout becomes the activity's content, so tests can find its views by id.
        activity.setContentView(ad.getNativeLayout());
        return ad;
    }

    /** The zone's banner on the app's screen, its callbacks recorded with the network. */
    protected BidmadBannerAd bannerAd(String zoneId) {
        BidmadBannerAd banner = new BidmadBannerAd(activity, zoneId);
        banner.setListener(networkBannerRecorder());
        activity.setContentView(banner.getView());
        return banner;
    }

    /** Starts the ad's activity that the app's activity was asked for, as the system does. */
    protected <T extends Activity> ActivityController<T> started(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each call uses up one start.
        // The assert checks that the ad opened the expected class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from that same intent so its extras reach it, then set up through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Whether the SDK sent an event log of the type for the entry with the ad code/unit given. */
    protected static boolean logged(String logType, String param) {
        // Loops over a copy, since the SDK may add logs while this runs.
        for (String log : new ArrayList<>(AdServer.logs())) {
            // Each log must be a JSON object with logType and param; a log without either field
            // throws here.
            JsonObject json = JsonParser.parseString(log).getAsJsonObject();
            if (json.get("logType").getAsString().equals(logType) && json.get("param").getAsString().equals(param)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the SDK sent an event log of the type for the area (the entry's index) given. */
    protected static boolean areaLogged(String areaIdx, String logType) {
        // This matches on raw text, not parsed JSON, so the fields must be written exactly as
        // "key":"value", with no spaces.
        return AdServer.logs().stream().anyMatch(log -> log.contains("\"areaIdx\":\"" + areaIdx + "\"")
                && log.contains("\"logType\":\"" + logType + "\""));
    }

    /** The first view of the type in the tree. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // type.cast(null) returns null, so no match gives null rather than an exception.
        return type.cast(find(view, type::isInstance));
    }

    /** The first view in the tree that matches, depth first. */
    protected static View find(View view, Predicate<View> match) {
        // The root is tested before its children, so a matching root is returned first.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing in the tree matches; a caller that clicks the result then
        // throws.
        return null;
    }
}
