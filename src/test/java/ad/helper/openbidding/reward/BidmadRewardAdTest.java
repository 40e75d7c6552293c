package ad.helper.openbidding.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.reward.RewardListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class BidmadRewardAdTest extends SdkTestBase {
    @Before
    public void noAutoReload() {
        // The switch is set on the class, not on one ad, so it is turned off before every test. A
        // close is then not followed by a fresh load whose events would land in the lists compared
        // below.
        BaseReward.setAutoReload(false);
    }

    /** Shows the ad once loaded, and ends it (watched to its end or not) once shown. */
    private BidmadRewardAd reward(String zoneId, boolean watchedToEnd) {
        BidmadRewardAd reward = new BidmadRewardAd(activity, zoneId);
        reward.setListener(new RewardListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                events.add("load " + adInfo.getZoneId());
                // The helper shows from onLoadAd, so one load() call drives the whole load, show
                // and close sequence.
                reward.show();
            }

            @Override
            public void onShowAd(BMAdInfo adInfo) {
                events.add("show");
                // assertTrue fails the test if FullScreenAd reports that it had nothing to finish.
                assertTrue(FullScreenAd.finishShowing(watchedToEnd));
            }

            @Override
            public void onCompleteAd(BMAdInfo adInfo) {
                events.add("complete");
            }

            @Override
            public void onSkipAd(BMAdInfo adInfo) {
                events.add("skip");
            }

            @Override
            public void onCloseAd(BMAdInfo adInfo) {
                events.add("close");
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("fail " + error.getErrorcode());
            }
        });
        return reward;
    }

    @Test
    public void loadsShowsRewardsAndCloses() {
        reward("reward-admob", true).load();
        // close is the last callback, so the whole list is compared only once it has arrived.
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load 21", "show", "complete", "close"), events);
    }

    @Test
    public void closingEarlySkipsWithoutReward() {
        reward("reward-admob", false).load();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load 21", "show", "skip", "close"), events);
    }

    @Test
    public void noFillMovesOnToTheNextEntry() {
        reward("reward-nofill-first", true).load();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load 22", "show", "complete", "close"), events);
        // The first entry (area 22) answered no fill; the second (area 23) filled.
        Await.until(() -> areaLogged("22", "nofill") && areaLogged("23", "load"));
    }

    /** show() with nothing loaded only loads; the app shows from onLoadAd. */
    @Test
    public void showWithNothingLoadedLoadsFirst() {
        BidmadRewardAd reward = reward("reward-admob", true);
        // This checks the starting state: nothing is loaded yet, so show() has to go through a
        // load.
        assertFalse(reward.isLoaded());
        reward.show();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load 21", "show", "complete", "close"), events);
    }
}
