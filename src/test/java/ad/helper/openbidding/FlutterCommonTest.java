package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.sdk.AdOption;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AdServer;
import standin.FullScreenAd;

/** The Flutter plug-in as a Flutter app starts it: the tests play the Dart side of its channels. */
@RunWith(RobolectricTestRunner.class)
public class FlutterCommonTest {
    private static final String ROOT = "com.bidmad.sdk.common/Flutter";
    /**
     * The value a call returns when the plug-in answers notImplemented.
     */
    private static final String NOT_IMPLEMENTED = "notImplemented";

    /** The Flutter app: its engine gets the SDK's plug-in. */
    public static class App extends FlutterActivity {
        @Override
        public void configureFlutterEngine(FlutterEngine flutterEngine) {
            flutterEngine.addPlugin(new BidmadFlutterPlugin());
        }
    }

    private ActivityController<App> app;
    private FlutterEngine engine;
    /** What Dart receives: "channel method", and the calls themselves. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<MethodCall> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        app = Robolectric.buildActivity(App.class).setup();
        engine = app.get().getFlutterEngine();
        // This records everything the plug-in sends to Dart, both as "channel method" text and as
        // the calls themselves.
        engine.setDartHandler((channel, call) -> {
            calls.add(call);
            received.add(channel + " " + call.method);
        });
    }

    @After
    public void tearDown() {
        // The activity is destroyed so that each test starts with a new engine and plug-in.
        app.pause().stop().destroy();
    }

    /** A call from Dart; returns its result. */
    private Object call(String channel, String method, Object arguments) {
        List<Object> reply = new ArrayList<>();
        engine.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // A channel error fails the test at once.
                throw new AssertionError(method + ": error " + errorCode);
            }

            @Override
            public void notImplemented() {
                reply.add(NOT_IMPLEMENTED);
            }
        });
        // invokeMethod must answer synchronously, and exactly once, before it returns.
        assertEquals(method + " answered once", 1, reply.size());
        return reply.get(0);
    }

    private List<String> on(String channel) {
        List<String> methods = new ArrayList<>();
        for (String r : received) {
            if (r.startsWith(channel + " ")) {
                // For example, "ch onLoadAd" on channel "ch" gives "onLoadAd".
                methods.add(r.substring(channel.length() + 1));
            }
        }
        return methods;
    }

    private Map<?, ?> lastArguments(String method) {
        // The search runs from the end, so the latest call of that method wins.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).method.equals(method)) {
                return (Map<?, ?>) calls.get(i).arguments;
            }
        }
        throw new AssertionError("no " + method);
    }

    private void initialize() {
        call(ROOT, "initializeSdkWithCallback", Map.of("appDomain", "test-serving-bidmad.example"));
        Await.until(() -> !on(ROOT).isEmpty());
        assertEquals(List.of("onInitialized"), on(ROOT));
        // onInitialized must be the first call sent to Dart, and its argument is the result true.
        assertEquals(true, calls.get(0).arguments);
    }

    @Test
    public void rootChannelInitialisesAndSetsOptions() {
        initialize();

        // Setters answer with a null result.
        assertEquals(null, call(ROOT, "setDebugging", Map.of("isDebug", true)));
        assertEquals(null, call(ROOT, "setCUID", "user-7"));
        assertEquals("user-7", AdOption.getInstance().getCuid());
        assertEquals(null, call(ROOT, "setUseArea", true));
        // -1 means no GDPR setting yet. After setting true it reads 1.
        assertEquals(-1, call(ROOT, "getGDPRSetting", null));
        assertEquals(null, call(ROOT, "setGDPRSetting", true));
        assertEquals(1, call(ROOT, "getGDPRSetting", null));
        assertEquals(false, call(ROOT, "isAdFree", null));
        assertEquals(null, call(ROOT, "setAdFreeEventListener", null));
        // An unknown method and an unknown channel both answer notImplemented.
        assertEquals(NOT_IMPLEMENTED, call(ROOT, "noSuchMethod", null));
        assertEquals(NOT_IMPLEMENTED, call("no.such/channel", "load", null));
    }

    @Test
    public void bannerChannelLoadsOrFails() {
        initialize();
        // Each initBannerChannel call returns its own channel, so the no-fill banner below gets a
        // separate one.
        String banner = (String) call(ROOT, "initBannerChannel", null);
        assertTrue(banner.startsWith("com.bidmad.sdk/"));
        call(banner, "makeAdView", Map.of("zoneId", "banner-waterfall"));
        call(banner, "setInterval", Map.of("sec", 60));
        call(banner, "load", Map.of("y", 50));
        Await.until(() -> !on(banner).isEmpty());
        assertEquals(List.of("onLoadAd"), on(banner));
        Map<?, ?> adInfo = (Map<?, ?>) lastArguments("onLoadAd").get("adInfo");
        // The zone "banner-waterfall" reports the id "202" taken from zones.json.
        assertEquals("202", adInfo.get("zoneId"));
        // Numbers reach Dart as doubles, so the width is 320.0.
        assertEquals(320.0, adInfo.get("requestedBannerAdWidth"));
        call(banner, "hideBanner", null);
        call(banner, "showBanner", null);
        call(banner, "removeBanner", null);

        String nofill = (String) call(ROOT, "initBannerChannel", null);
        call(nofill, "makeAdView", Map.of("zoneId", "banner-nofill"));
        // The failure arrives as onFailAd, and no onLoadAd is sent before it.
        call(nofill, "load", Map.of("y", 0));
        Await.until(() -> !on(nofill).isEmpty());
        assertEquals(List.of("onFailAd"), on(nofill));
    }

    @Test
    public void interstitialChannelLoadsShowsAndCloses() {
        initialize();
        String inter = (String) call(ROOT, "initInterstitialChannel", null);
        call(inter, "makeInterstitial", Map.of("zoneId", "inter-applovin"));
        call(inter, "load", null);
        Await.until(() -> on(inter).contains("onLoadAd"));
        assertEquals(true, call(inter, "isLoaded", null));
        call(inter, "show", null);
        Await.until(() -> on(inter).contains("onShowAd"));
        // The click on the showing ad must reach Dart as onClickAd before the close.
        assertTrue(FullScreenAd.clickShowing());
        Await.until(() -> on(inter).contains("onClickAd"));
        assertTrue(FullScreenAd.finishShowing(false));
        Await.until(() -> on(inter).contains("onCloseAd"));

        // The Flutter interstitial's own listener does no auto reload: Dart loads again.
        assertEquals(List.of("onLoadAd", "onShowAd", "onClickAd", "onCloseAd"), on(inter));
    }

    @Test
    public void rewardChannelLoadsShowsAndRewards() {
        initialize();
        String reward = (String) call(ROOT, "initRewardChannel", null);
        call(reward, "makeReward", Map.of("zoneId", "reward-admob"));
        call(reward, "load", null);
        Await.until(() -> on(reward).contains("onLoadAd"));
        assertEquals(true, call(reward, "isLoaded", null));
        call(reward, "show", null);
        Await.until(() -> on(reward).contains("onShowAd"));
        // Finishing with true, watched to the end, sends onCompleteAd before onCloseAd.
        assertTrue(FullScreenAd.finishShowing(true));
        Await.until(() -> on(reward).contains("onCloseAd"));

        assertEquals(List.of("onLoadAd", "onShowAd", "onCompleteAd", "onCloseAd"), on(reward));
        Map<?, ?> adInfo = (Map<?, ?>) lastArguments("onCompleteAd").get("adInfo");
        // The reward's ad info is tagged with the adType "reward".
        assertEquals("reward", adInfo.get("adType"));
    }

    @Test
    public void bannerWidgetsShowTheirBanners() {
        initialize();
        call(ROOT, "initBannerWidget", null);
        int view = engine.createPlatformView("BidmadBannerWidget", null);
        // The widget channel name ends with the platform view id, so view 0 uses
        // "com.bidmad.sdk.banner/Widget_0".
        String widget = "com.bidmad.sdk.banner/Widget_" + view;
        call(widget, "makeAdView", Map.of("zoneId", "banner-admob"));
        call(widget, "loadWidget", null);
        Await.until(() -> !on(widget).isEmpty());
        assertEquals(List.of("onLoadAd"), on(widget));
        ViewGroup layout = engine.getPlatformView(view).findViewById(R.id.flutterBannerWidgetLayout);
        // The widget's layout holds exactly one child once the banner has loaded.
        assertEquals(1, layout.getChildCount());
        engine.disposePlatformView(view);

        String refined = (String) call(ROOT, "initBannerRefinedChannel", null);
        // The refined banners share one fixed channel name. Each banner on it is told apart by its
        // "key".
        assertEquals("BannerRefinedWidgetChannel", refined);
        // makeAdView for a key comes before its platform view is created.
        call(refined, "makeAdView", Map.of("key", "top", "zoneId", "banner-admob"));
        int refinedView = engine.createPlatformView("BidmadBannerRefinedWidget", Map.of("key", "top"));
        call(refined, "load", Map.of("key", "top"));
        Await.until(() -> !on(refined).isEmpty());
        assertEquals(List.of("onLoadAd"), on(refined));
        // Every callback names the key of the banner it belongs to.
        assertEquals("top", lastArguments("onLoadAd").get("key"));
        ViewGroup refinedLayout = engine.getPlatformView(refinedView).findViewById(R.id.flutterBannerWidgetLayout);
        assertEquals(1, refinedLayout.getChildCount());
        // release frees the banner of this key only.
        call(refined, "release", Map.of("key", "top"));
    }

    @Test
    public void nativeAdWidgetShowsItsAd() {
        initialize();
        call(ROOT, "initNativeAdWidget", null);
        // The widget's size is sent to the platform view. For AdFit it sets the ad's size.
        int view = engine.createPlatformView("BidmadNativeAdWidget", Map.of("width", 320.0, "height", 250.0));
        String widget = "com.bidmad.sdk.nativead/Widget_" + view;
        call(widget, "makeNativeAd", Map.of("zoneId", "native-adfit", "layoutName", "native_ad_view"));
        call(widget, "loadWidget", null);
        // The widget attaches an AdFit ad 100 ms after its resize.
        Await.until(() -> {
            // Each round moves the clock on 100 ms, so the delayed attach of the AdFit ad runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return on(widget).contains("onLoadAd");
        });

        // AdFit is a network whose view is sized first, from the widget's size.
        assertEquals(List.of("onResize", "onLoadAd"), on(widget));
        // onResize reports the width the widget was created with.
        assertEquals(320.0, lastArguments("onResize").get("width"));
        TextView title = engine.getPlatformView(view).findViewById(R.id.AD_TITLE);
        assertTrue(title.getText().length() > 0);
        engine.disposePlatformView(view);
    }

    @Test
    public void googleGdprChannelRunsTheConsentFlow() {
        // The consent channel works without initializing the SDK first.
        String gdpr = (String) call(ROOT, "initGDPRforGoogle", null);
        assertEquals("com.bidmad.sdk.GoogleGDPR/Flutter", gdpr);
        call(gdpr, "setListener", null);
        // Debug settings must be set before the info update to take effect for it.
        call(gdpr, "setDebug", Map.of("testDeviceId", "test-device", "isTestEurope", true));
        call(gdpr, "requestConsentInfoUpdate", null);
        Await.until(() -> on(gdpr).contains("onConsentInfoUpdateSuccess"));
        assertEquals(true, call(gdpr, "isConsentFormAvailable", null));
        assertEquals(1, call(gdpr, "getConsentStatus", null));
        call(gdpr, "loadForm", null);
        Await.until(() -> on(gdpr).contains("onConsentFormLoadSuccess"));
        call(gdpr, "showForm", null);
        Await.until(() -> on(gdpr).contains("onConsentFormDismissed"));
        // The status moves from 1 after the update to 3 once the form is dismissed, and to 0 after
        // reset.
        assertEquals(3, call(gdpr, "getConsentStatus", null));
        call(gdpr, "reset", null);
        assertEquals(0, call(gdpr, "getConsentStatus", null));
    }
}
