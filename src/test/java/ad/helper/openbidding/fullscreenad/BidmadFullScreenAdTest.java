package ad.helper.openbidding.fullscreenad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.fullscreenad.FullScreenAdListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class BidmadFullScreenAdTest extends SdkTestBase {
    /**
     * Auto reload is off, so no second load follows the show. The setting is static and stays off
     * for later tests in the JVM.
     */
    @Before
    public void noAutoReload() {
        BidmadFullScreenAd.setAutoReload(false);
    }

    /** Loads, shows once loaded, and ends the ad (watched to its end) once shown. */
    private List<String> run(String zoneId) {
        BidmadFullScreenAd ad = new BidmadFullScreenAd(activity, zoneId);
        ad.setListener(new FullScreenAdListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getAdNetworkName() + " " + info.getAdType());
                // Shown from inside onLoadAd, so no wait is needed between load and show.
                ad.show();
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
                // True means watched to the end, so complete comes before close.
                assertTrue(FullScreenAd.finishShowing(true));
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onShowFailAd(BMAdError error, BMAdInfo info) {
                events.add("showFail " + error.getErrorcode());
            }

            @Override
            public void onCompleteAd(BMAdInfo info) {
                events.add("complete");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click");
            }

            @Override
            public void onSkipAd(BMAdInfo info) {
                events.add("skip");
            }
        });
        ad.load();
        // Stops at close or at any event containing Fail (loadFail, showFail). A failure then
        // returns at once and the assert shows it, rather than the wait running on.
        Await.until(() -> events.contains("close") || events.toString().contains("Fail"));
        return events;
    }

    @Test
    public void anInterstitialZoneShowsAnInterstitial() {
        // The zone alone decides the ad type: the same class shows an interstitial here and a
        // reward ad below.
        assertEquals(List.of("load AppLovin interstitial", "show", "complete", "close"), run("fullscreen-interstitial"));
    }

    @Test
    public void aRewardZoneShowsARewardAd() {
        assertEquals(List.of("load Google AdMob reward", "show", "complete", "close"), run("fullscreen-reward"));
    }
}
