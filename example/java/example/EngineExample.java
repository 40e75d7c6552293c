package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.adview.Cocos2dxAdView;
import ad.helper.openbidding.adview.UnityAdView;
import ad.helper.openbidding.interstitial.Cocos2dxInterstitial;
import ad.helper.openbidding.interstitial.UnityInterstitial;
import ad.helper.openbidding.interstitial.UnrealInterstitial;
import ad.helper.openbidding.reward.Cocos2dxReward;

import com.prilatec.sdk.userinfo.consent.GoogleGDPRConsent;

import java.time.Duration;

import standin.Engine;
import standin.FullScreenAd;

/**
 * The game engine's side of the hosts unity, cocos2dx and unreal. Unity's C# calls the Unity*
 * classes, and the SDK answers with UnitySendMessage (its stand-in prints what it gets); the C++
 * of Cocos2d-x and Unreal loads its native library, calls the Cocos2dx* and UnrealInterstitial
 * classes through JNI, and the SDK answers through their native callbacks (the library prints
 * each one). The engine calls the bridges by name on the game's Activity and waits for each
 * answer before its next call.
 */
class EngineExample {
    private final String host;
    private final Activity activity;
    private final boolean unity;
    /**
     * The number of Engine.messages already looked at. It is shared by every await, so a message
     * is matched at most once and is never looked at again.
     */
    private int seen;

    EngineExample(String host, Activity activity) {
        this.host = host;
        this.activity = activity;
        unity = "unity".equals(host);
    }

    void run(String appDomain, String format, String[] zoneIds) {
        // Unity's bridge goes without the native library.
        if (!unity) {
            Engine.load();
        }
        Engine.listen();
        Engine.call(BidmadCommon.class, unity ? "initializeSdkWithUnityListener" : "initializeSdkWithCbListener", activity, appDomain);
        // Stops when the init answer does not end in "(true)", a timeout included, or when only
        // init was asked.
        if (!await(unity ? "OnInitialized" : "onInitializedCb").endsWith("(true)") || "init".equals(format)) {
            return;
        }
        if ("consent".equals(format)) {
            consent();
            return;
        }
        // Zones run one after another, because each case awaits its answers before the next zone
        // starts.
        for (int i = 0; i < zoneIds.length; i++) {
            String zone = zoneIds[i];
            switch (host + " " + format) {
                case "unity banner":
                case "cocos2dx banner":
                    Object banner = unity ? UnityAdView.getInstance(zone) : Cocos2dxAdView.getInstance(zone);
                    Engine.call(banner, "setActivity", activity);
                    Engine.call(banner, "makeAdView");
                    Engine.call(banner, "setAdPosition", 2);
                    Engine.call(banner, "loadWithAdPosition");
                    await(unity ? "OnBannerLoad" : "Cocos2dxAdView.onLoad", zone);
                    // The game takes the banner off the screen, which stops its refresh.
                    Engine.call(banner, "removeBanner");
                    break;
                case "unity interstitial":
                    show(zone, UnityInterstitial.getInstance(zone), "makeInterstitial", "OnInterstitialLoad", "OnInterstitialShow", "OnInterstitialClose");
                    break;
                case "cocos2dx interstitial":
                    show(zone, Cocos2dxInterstitial.getInstance(zone), "makeInterstitial", "Cocos2dxInterstitial.onLoad",
                            "Cocos2dxInterstitial.onShowAdCb", "Cocos2dxInterstitial.onCloseAdCb");
                    break;
                case "unreal interstitial":
                    // Unreal keeps its own id for each ad object.
                    show(zone, UnrealInterstitial.getInstance(zone, String.valueOf(i + 1)), "makeInterstitial", "UnrealInterstitial.onLoad",
                            "UnrealInterstitial.onShowAdCb", "UnrealInterstitial.onCloseAdCb");
                    break;
                case "cocos2dx reward":
                    // Set before the reward is made, so it loads only once.
                    Cocos2dxReward.setAutoReload(false);
                    show(zone, Cocos2dxReward.getInstance(zone), "makeReward", "Cocos2dxReward.onLoad", "Cocos2dxReward.onShowAdCb",
                            "Cocos2dxReward.onCloseAdCb");
                    break;
                default:
                    // An unknown host and format pair stops the remaining zones as well.
                    System.out.println("no " + format + " bridge for " + host);
                    return;
            }
        }
    }

    /** Loads, shows once loaded and watches the ad to its end. */
    private void show(String zone, Object ad, String make, String load, String shown, String closed) {
        Engine.call(ad, "setActivity", activity);
        Engine.call(ad, make);
        Engine.call(ad, "load");
        // A load failure skips the show. A timeout returns an empty string and goes on to the
        // show.
        if (await(load, zone).contains("Fail")) {
            return;
        }
        Engine.call(ad, "show");
        await(shown, zone);
        // The Unity and Cocos2d-x interstitials load the next ad on a show (auto reload).
        if (ad instanceof UnityInterstitial || ad instanceof Cocos2dxInterstitial) {
            // The reload started by the show is awaited before the ad is closed.
            await(load, zone);
        }
        FullScreenAd.finishShowing(true);
        await(closed, zone);
    }

    /** The ad-free listener, then Google's consent: info update, form load, form shown and dismissed. */
    private void consent() {
        // The engine's ad-free listener answers through the bridge, and its first answer is
        // awaited.
        Engine.call(AdFreeInformation.getInstance(activity), unity ? "setOnAdFreeWithUnityListener" : "setOnAdFreeCbListener");
        await(unity ? "OnAdFree" : "onAdFreeCb");
        GoogleGDPRConsent consent = GoogleGDPRConsent.getInstance(activity);
        Engine.call(consent, unity ? "setListenerForUnity" : "setListenerForCpp");
        // Only the listener goes through the bridge; the consent steps themselves are called
        // directly.
        consent.requestConsentInfoUpdate();
        await("onConsentInfoUpdate");
        consent.loadForm();
        if (await("onConsentFormLoad").contains("Fail")) {
            return;
        }
        consent.showForm();
        await("onConsentFormDismissed");
    }

    private String await(String text) {
        return await(text, "");
    }

    /**
     * Runs the app's main looper until the engine hears a new message with text and the zone id
     * in it. The app's clock runs ten times faster than the real one.
     */
    private String await(String text, String zone) {
        // At most 30 s of real time per wait, about 300 s on the app's clock.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            while (seen < Engine.messages.size()) {
                String message = Engine.messages.get(seen++);
                // The zone id has to follow an opening parenthesis. With an empty zone, any
                // message with a parenthesis and the text matches.
                if (message.contains(text) && message.contains("(" + zone)) {
                    return message;
                }
            }
            // Runs the tasks due within the next 100 ms of the looper's clock. With a 10 ms sleep
            // this gives the tenfold clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        System.out.println("no " + text + " in time");
        // Callers test the answer with contains or endsWith, which fail on the empty string.
        return "";
    }
}
