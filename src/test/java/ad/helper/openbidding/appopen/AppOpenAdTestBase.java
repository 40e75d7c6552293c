package ad.helper.openbidding.appopen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ad.helper.openbidding.SdkTestBase;

import androidx.startup.InitializationProvider;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.appopen.AppOpenListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.FullScreenAd;

/**
 * The app of the app-open tests, in the foreground. ProcessLifecycleOwner starts once a JVM, with
 * the first test's app: the tests after it in a class find it started for good.
 */
abstract class AppOpenAdTestBase extends SdkTestBase {
    /**
     * Kept so tests can drive the activity through pause, stop, restart and resume.
     */
    ActivityController<Activity> controller;

    /**
     * Robolectric creates no content provider of the manifest; this one starts ProcessLifecycleOwner,
     * as at an app's start.
     */
    @Override
    protected Activity newActivity() {
        // Set up before the activity, so the process lifecycle has already started when the
        // activity resumes.
        Robolectric.setupContentProvider(InitializationProvider.class, "ad.helper.openbidding.androidx-startup");
        controller = Robolectric.buildActivity(Activity.class).setup();
        return controller.get();
    }

    /** The app is in the foreground, so the ad loads at once; it is shown once loaded when show is set, and closed. */
    BidmadAppOpenAd appOpen(String zoneId, boolean show) {
        // The app is in the foreground, so the ad loads with no load call.
        BidmadAppOpenAd ad = new BidmadAppOpenAd(activity, zoneId);
        ad.setListener(new AppOpenListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getZoneId());
                if (show) {
                    // Shown from inside onLoadAd, so the show follows the load with no wait.
                    ad.adShow();
                }
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
                // Ends the show from inside onShowAd. The assert fails if no ad was on screen to
                // end.
                assertTrue(FullScreenAd.finishShowing(false));
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("fail " + error.getErrorcode());
            }
        });
        return ad;
    }
}
