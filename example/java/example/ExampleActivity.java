package example;

import android.os.Bundle;

import androidx.core.app.ComponentActivity;

import ad.helper.openbidding.BidmadCommon;

/**
 * The app of the example: it initialises the SDK with the app domain it is given, then runs one
 * ad format through the SDK's public classes and prints every callback. Like an app's activity it
 * is a LifecycleOwner (some network adapters observe its lifecycle).
 */
public class ExampleActivity extends ComponentActivity {
    /**
     * These three are set by ExampleApp before the activity is created.
     */
    static String appDomain;
    static String format;
    static String[] zoneIds;
    /**
     * Volatile because it is written from SDK threads, such as the ad-free timer, and read by the
     * test's loop.
     */
    static volatile boolean done;

    static void print(String line) {
        System.out.println(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback may come off the main thread, so the format is started on the UI thread.
        BidmadCommon.initializeSdk(this, appDomain, isFinished -> {
            print("onInitialized " + isFinished);
            runOnUiThread(() -> {
                // A failed initialisation or the init format ends the run at once.
                if (isFinished && !"init".equals(format)) {
                    runFormat();
                } else {
                    done = true;
                }
            });
        });
    }

    private void runFormat() {
        switch (format) {
            case "banner":
                new BannerExample(this).start();
                break;
            case "reward":
                // Reward is the only format handed its end as a callback.
                new ExampleReward(this, zoneIds).run(() -> done = true);
                break;
            case "interstitial":
                new InterstitialExample(this, zoneIds).run();
                break;
            case "native":
                new NativeExample(this, zoneIds).run();
                break;
            case "fullscreen":
                new FullScreenExample(this, zoneIds).run();
                break;
            case "appopen":
                new AppOpenExample(this, zoneIds).run();
                break;
            case "rewardinterstitial":
                new RewardInterstitialExample(this, zoneIds).run();
                break;
            case "adfree":
                new AdFreeExample(this, zoneIds).run();
                break;
            case "consent":
                new ConsentExample(this, zoneIds).run();
                break;
            default:
                print("unknown format " + format);
                done = true;
        }
    }
}
