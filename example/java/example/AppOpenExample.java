package example;

import android.app.Activity;
import android.os.Bundle;

import ad.helper.openbidding.appopen.BidmadAppOpenAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.appopen.AppOpenLifecycleListener;
import com.prilatec.sdk.appopen.AppOpenListener;

import java.util.ArrayList;
import java.util.List;

import standin.FullScreenAd;

/**
 * The app-open format: for each zone id in turn the ad loads as the app is in the foreground,
 * shows once loaded and is closed. With the word foreground among the arguments the user then
 * leaves the app and comes back, and the ad loads and shows again. Prints every callback.
 */
class AppOpenExample extends AppOpenListener implements AppOpenLifecycleListener {
    static final String FOREGROUND = "foreground";

    private final Activity activity;
    private final List<String> zoneIds = new ArrayList<>();
    /**
     * Set by the word foreground anywhere among the arguments.
     */
    private boolean foreground;
    private BidmadAppOpenAd ad;
    private String zone;
    /**
     * True once the current zone has had its leave-and-return. It is reset for each zone, so every
     * zone gets one round trip.
     */
    private boolean returned;

    AppOpenExample(Activity activity, String[] args) {
        this.activity = activity;
        for (String arg : args) {
            // Every other non-empty argument is a zone id, kept in argument order.
            if (FOREGROUND.equals(arg)) {
                foreground = true;
            } else if (!arg.isEmpty()) {
                zoneIds.add(arg);
            }
        }
    }

    void run() {
        // The previous zone's ad is destroyed before the next is made. Every callback that ends a
        // zone comes back through here.
        if (ad != null) {
            ad.destory();
        }
        // All zones used, or none given, ends the run.
        if (zoneIds.isEmpty()) {
            ExampleActivity.done = true;
            return;
        }
        zone = zoneIds.remove(0);
        returned = false;
        ExampleActivity.print("zone " + zone);
        // This object is both the lifecycle listener passed to the constructor and the ad's
        // listener.
        ad = new BidmadAppOpenAd(activity, zone, this);
        ad.setListener(this);
    }

    private void print(String callback, BMAdInfo info) {
        ExampleActivity.print(callback + " [" + zone + "] network=" + info.getAdNetworkName()
                + " type=" + info.getAdType() + " zoneId=" + info.getZoneId());
    }

    @Override
    public void onLoadAd(BMAdInfo info) {
        print("onLoadAd", info);
        ad.adShow();
    }

    @Override
    public void onShowAd(BMAdInfo info) {
        print("onShowAd", info);
        // The placeholder is ended at once without a visit, so onCloseAd follows.
        FullScreenAd.finishShowing(false);
    }

    @Override
    public void onCloseAd(BMAdInfo info) {
        print("onCloseAd", info);
        // Only a zone's first close leads to the round trip. The close of the ad shown on return
        // goes on to the next zone.
        if (foreground && !returned) {
            returned = true;
            ExampleActivity.print("(the user leaves the app and comes back)");
            ExampleApp.leaveAndReturn();
        } else {
            run();
        }
    }

    @Override
    public void onLoadFailAd(BMAdError error) {
        ExampleActivity.print("onLoadFailAd [" + zone + "] code=" + error.getErrorcode() + " " + error.getMsg());
        // A failing zone moves on to the next one, so the run never stalls on it.
        run();
    }

    @Override
    public void onShowFailAd(BMAdError error, BMAdInfo info) {
        ExampleActivity.print("onShowFailAd [" + zone + "] code=" + error.getErrorcode() + " " + error.getMsg());
        run();
    }

    @Override
    public void onExpireAd(BMAdInfo info) {
        print("onExpireAd", info);
        run();
    }

    private static void printLifecycle(String callback, Activity activity) {
        ExampleActivity.print(callback + " " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        printLifecycle("onActivityCreated", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        printLifecycle("onActivityStarted", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        printLifecycle("onActivityResumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        printLifecycle("onActivityPaused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        printLifecycle("onActivityStopped", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        printLifecycle("onActivitySaveInstanceState", activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        printLifecycle("onActivityDestroyed", activity);
    }
}
