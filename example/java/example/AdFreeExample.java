package example;

import android.app.Activity;

import ad.helper.openbidding.AdFreeInformation;

import com.prilatec.sdk.AdFrequency;

/**
 * The adfree format: prints the ad-free status and every change its listener reports, starts an
 * ad-free time of the given seconds (as a click on a Coupang ad does) and waits for its end.
 */
class AdFreeExample {
    private final Activity activity;
    private final long seconds;
    private int changes;

    AdFreeExample(Activity activity, String[] args) {
        this.activity = activity;
        // A missing or empty first argument gives 3 s. A non-number throws NumberFormatException.
        this.seconds = args.length > 0 && !args[0].isEmpty() ? Long.parseLong(args[0]) : 3;
    }

    void run() {
        AdFreeInformation info = AdFreeInformation.getInstance(activity);
        // The status before any change, to compare against the later ones.
        status(info);
        // The listener runs on the caller's thread or on the SDK's timer thread.
        info.setOnAdFreeListener(blocked -> {
            ExampleActivity.print("onAdStatus " + blocked);
            status(info);
            // The run ends on the third change the listener reports, whichever thread it comes on.
            if (++changes == 3) {
                ExampleActivity.done = true;
            }
        });
        ExampleActivity.print("ad-free time of " + seconds + " s");
        AdFrequency frequency = AdFrequency.getInstance(activity);
        // The block time is in milliseconds: 3 s gives 3000.
        frequency.setAdBlockTime(seconds * 1000);
        frequency.start();
    }

    private static void status(AdFreeInformation info) {
        int status = info.getAdFreeStatus();
        ExampleActivity.print("  getAdFreeStatus " + status
                + (status == AdFreeInformation.STATUS_AD_BLOCK ? " (STATUS_AD_BLOCK)" : " (STATUS_AD_SHOWABLE)"));
    }
}
