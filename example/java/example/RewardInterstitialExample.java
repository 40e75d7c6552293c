package example;

import android.app.Activity;

import ad.helper.openbidding.rewardinterstitial.BaseRewardInterstitial;

import com.prilatec.sdk.rewardinterstitial.RewardInterstitialListener;

import java.util.ArrayList;
import java.util.List;

import standin.FullScreenAd;

/**
 * The rewardinterstitial format: loads each zone's ad in turn, shows it once loaded and watches
 * it to its end, or closes it at once when the word close-early is among the arguments. Prints
 * every callback.
 */
class RewardInterstitialExample implements RewardInterstitialListener {
    private final Activity activity;
    /**
     * Zone ids in argument order, without empty ones and close-early. run() takes them from the
     * front.
     */
    private final List<String> zoneIds = new ArrayList<>();
    private boolean closeEarly;
    private String zone;
    private BaseRewardInterstitial ad;

    RewardInterstitialExample(Activity activity, String[] args) {
        this.activity = activity;
        for (String arg : args) {
            if (ExampleReward.CLOSE_EARLY.equals(arg)) {
                // close-early applies to every zone, wherever it stands among the arguments.
                closeEarly = true;
            } else if (!arg.isEmpty()) {
                zoneIds.add(arg);
            }
        }
    }

    void run() {
        if (zoneIds.isEmpty()) {
            ExampleActivity.done = true;
            return;
        }
        // Each zone is removed as it starts, so it runs once, with a new ad object each time.
        zone = zoneIds.remove(0);
        ad = new BaseRewardInterstitial(activity);
        ad.setAdInfo(zone);
        ad.setRewardInterstitialListener(this);
        ad.load();
    }

    private void print(String callback) {
        // isLoaded shows the ad's state at each callback.
        ExampleActivity.print(callback + " [" + zone + "] isLoaded=" + ad.isLoaded());
    }

    @Override
    public void onLoadAd() {
        print("onLoadAd");
        ad.show();
    }

    @Override
    public void onShowAd() {
        print("onShowAd");
        // The user watches the stand-in's placeholder ad to its end, or closes it.
        FullScreenAd.finishShowing(!closeEarly);
    }

    @Override
    public void onFailedAd() {
        print("onFailedAd");
        // A failure moves the run to the next zone.
        run();
    }

    @Override
    public void onCompleteAd() {
        print("onCompleteAd");
    }

    @Override
    public void onCloseAd() {
        print("onCloseAd");
        // The zone ends here, not on onCompleteAd.
        run();
    }

    @Override
    public void onSkipAd() {
        print("onSkipAd");
    }
}
