package ad.helper.openbidding.rewardinterstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.prilatec.sdk.rewardinterstitial.RewardInterstitialListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class BaseRewardInterstitialTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
    }

    /** Shows the ad once loaded, and ends it (watched to its end or not) once shown. */
    private BaseRewardInterstitial ad(String zoneId, boolean watchedToEnd) {
        BaseRewardInterstitial ad = new BaseRewardInterstitial(activity);
        ad.setAdInfo(zoneId);
        ad.setRewardInterstitialListener(new RewardInterstitialListener() {
            @Override
            public void onLoadAd() {
                events.add("load");
                ad.show();
            }

            @Override
            public void onShowAd() {
                events.add("show");
                assertTrue(FullScreenAd.finishShowing(watchedToEnd));
            }

            @Override
            public void onFailedAd() {
                events.add("fail");
            }

            @Override
            public void onCompleteAd() {
                events.add("complete");
            }

            @Override
            public void onCloseAd() {
                events.add("close");
            }

            @Override
            public void onSkipAd() {
                events.add("skip");
            }
        });
        return ad;
    }

    @Test
    public void loadsShowsRewardsAndCloses() {
        ad("ri-admob", true).load();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load", "show", "complete", "close"), events);
        Await.until(() -> logged("41", "show") && logged("41", "complete"));
    }

    /** Several entries go through the cross call: the OB entry answers no fill, the next fills. */
    @Test
    public void noFillMovesOnToTheNextEntry() {
        ad("ri-ob-nofill-first", false).load();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load", "show", "skip", "close"), events);
        Await.until(() -> logged("42", "nofill") && logged("43", "load"));
    }

    /** A single entry without fill hands over to its passback zone. */
    @Test
    public void noFillLoadsThePassbackZone() {
        ad("ri-nofill-passback", true).load();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load", "show", "complete", "close"), events);
        Await.until(() -> logged("44", "nofill") && logged("41", "load"));
    }

    @Test
    public void failsWhenNoEntryFills() {
        ad("ri-all-nofill", true).load();
        Await.until(() -> events.contains("fail"));
        assertEquals(List.of("fail"), events);
        Await.until(() -> logged("46", "noshow"));
    }

    private static boolean logged(String areaIdx, String logType) {
        return AdServer.logs().stream().anyMatch(log -> log.contains("\"areaIdx\":\"" + areaIdx + "\"")
                && log.contains("\"logType\":\"" + logType + "\""));
    }
}
