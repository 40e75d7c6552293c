package example;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import ad.helper.openbidding.BidmadFlutterPlugin;
import ad.helper.openbidding.R;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import standin.FullScreenAd;

/**
 * The Flutter host of the example: a Flutter app with the SDK's plug-in. It does the Dart side's
 * part: it initialises the SDK on the plug-in's root channel, then runs one format on each zone id
 * in turn through the channels (and platform views) that the plug-in opens, and prints every
 * callback Dart receives. Dart answers each callback after it returns, as Dart would.
 */
public class FlutterExample extends FlutterActivity {
    /**
     * Root channel name that the plug-in opens. Initialisation and each format's open call go
     * through it.
     */
    private static final String ROOT = "com.bidmad.sdk.common/Flutter";
    /**
     * Maps a channel name to a readable label for the printed callbacks. A channel with no label
     * prints its raw name.
     */
    private final Map<String, String> labels = new HashMap<>();
    private FlutterEngine engine;
    /**
     * Index of the next zone id to try. It only grows, so each zone runs at most once.
     */
    private int next;
    /**
     * Channel of the current zone's ad, used by the later callbacks of that zone.
     */
    private String channel;
    /**
     * Platform view id of the current native widget; -1 until one is made.
     */
    private int view = -1;
    /**
     * Set when any argument is close-early. It then applies to every zone, not just the ones after
     * it.
     */
    private boolean closeEarly;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.addPlugin(new BidmadFlutterPlugin());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = getFlutterEngine();
        // Posting keeps the next step out of the plug-in's call, so Dart answers a callback only
        // after that call has returned.
        engine.setDartHandler((channel, call) -> {
            ExampleActivity.print("Dart got " + labels.getOrDefault(channel, channel) + " " + call.method + " " + call.arguments);
            new Handler(Looper.getMainLooper()).post(() -> onCallback(call));
        });
        labels.put(ROOT, "common");
        for (String zoneId : ExampleActivity.zoneIds) {
            closeEarly |= zoneId.equals("close-early");
        }
        call(ROOT, "initializeSdkWithCallback", Map.of("appDomain", ExampleActivity.appDomain));
    }

    /** A call from Dart on a channel; returns its result. */
    private Object call(String channel, String method, Object arguments) {
        // The reply is read as soon as invokeMethod returns, so only a result given during the
        // call is seen. Otherwise, and on error or notImplemented, null comes back.
        Object[] reply = new Object[1];
        engine.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                ExampleActivity.print(method + " error " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                ExampleActivity.print(method + " not implemented");
            }
        });
        return reply[0];
    }

    private void onCallback(MethodCall call) {
        switch (call.method) {
            case "onInitialized":
                // With the init format, or when initialisation reports anything but true, the run
                // ends after this callback.
                if (Boolean.TRUE.equals(call.arguments) && !"init".equals(ExampleActivity.format)) {
                    nextZone();
                } else {
                    ExampleActivity.done = true;
                }
                break;
            case "onLoadAd":
                if ("interstitial".equals(ExampleActivity.format) || "reward".equals(ExampleActivity.format)) {
                    // Full-screen ads move to the next zone only on onCloseAd or onFailAd, not
                    // here.
                    call(channel, "show", null);
                } else if ("native".equals(ExampleActivity.format)) {
                    TextView title = engine.getPlatformView(view).findViewById(R.id.AD_TITLE);
                    ExampleActivity.print("the widget shows title=" + title.getText());
                    // The widget is disposed before the next zone makes a new one.
                    engine.disposePlatformView(view);
                    nextZone();
                } else {
                    // A banner is removed once it has loaded, so only one is up at a time.
                    call(channel, "removeBanner", null);
                    nextZone();
                }
                break;
            case "onShowAd":
                // The user watches the ad to its end, or closes it at once with close-early.
                FullScreenAd.finishShowing(!closeEarly);
                break;
            case "onFailAd":
            case "onCloseAd":
                nextZone();
                break;
            default:
        }
    }

    private void nextZone() {
        String[] zoneIds = ExampleActivity.zoneIds;
        // Empty ids and close-early are arguments, not zones. Example: {"", "z1", "close-early"}
        // runs z1, then the next call reaches the end and sets done.
        while (next < zoneIds.length && (zoneIds[next].isEmpty() || zoneIds[next].equals("close-early"))) {
            next++;
        }
        if (next == zoneIds.length) {
            ExampleActivity.done = true;
            return;
        }
        String zoneId = zoneIds[next++];
        ExampleActivity.print("zone " + zoneId);
        Map<String, Object> zone = Map.of("zoneId", zoneId);
        switch (ExampleActivity.format) {
            case "banner":
                channel = open("initBannerChannel", "banner " + zoneId);
                call(channel, "makeAdView", zone);
                call(channel, "load", Map.of("y", 0));
                break;
            case "interstitial":
                channel = open("initInterstitialChannel", "interstitial " + zoneId);
                call(channel, "makeInterstitial", zone);
                call(channel, "load", null);
                break;
            case "reward":
                channel = open("initRewardChannel", "reward " + zoneId);
                call(channel, "makeReward", zone);
                call(channel, "load", null);
                break;
            case "native":
                // The native ad is a platform view: Dart's widget makes it with its size.
                call(ROOT, "initNativeAdWidget", null);
                view = engine.createPlatformView("BidmadNativeAdWidget", Map.of("width", 320.0, "height", 250.0));
                // This name has to match the channel the widget opens for this view id.
                channel = "com.bidmad.sdk.nativead/Widget_" + view;
                labels.put(channel, "native widget " + view + " " + zoneId);
                call(channel, "makeNativeAd", Map.of("zoneId", zoneId, "layoutName", "native_ad_view"));
                call(channel, "loadWidget", null);
                break;
            default:
                ExampleActivity.print("unknown format " + ExampleActivity.format);
                ExampleActivity.done = true;
        }
    }

    /** A root channel call that opens an ad's channel; returns the channel's name. */
    private String open(String method, String label) {
        // The cast relies on the open call answering with the channel's name during the call.
        String name = (String) call(ROOT, method, null);
        labels.put(name, label);
        return name;
    }
}
