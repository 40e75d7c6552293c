package ad.helper.openbidding.rewardinterstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;

import com.prilatec.sdk.rewardinterstitial.RewardInterstitialListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class BaseRewardInterstitialTest extends SdkTestBase {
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
        Await.until(() -> areaLogged("41", "show") && areaLogged("41", "complete"));
    }

    /** Several entries go through the cross call: the OB entry answers no fill, the next fills. */
    @Test
    public void noFillMovesOnToTheNextEntry() {
        ad("ri-ob-nofill-first", false).load();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load", "show", "skip", "close"), events);
        Await.until(() -> areaLogged("42", "nofill") && areaLogged("43", "load"));
    }

    /** A single entry without fill hands over to its passback zone. */
    @Test
    public void noFillLoadsThePassbackZone() {
        ad("ri-nofill-passback", true).load();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load", "show", "complete", "close"), events);
        Await.until(() -> areaLogged("44", "nofill") && areaLogged("41", "load"));
    }

    @Test
    public void failsWhenNoEntryFills() {
        ad("ri-all-nofill", true).load();
        Await.until(() -> events.contains("fail"));
        assertEquals(List.of("fail"), events);
        Await.until(() -> areaLogged("46", "noshow"));
    }

    /** An ok answer without ads is a failure, not a load that never ends. */
    @Test
    public void anEmptyAdListFails() {
        ad("ri-empty", true).load();
        Await.until(() -> events.contains("fail"));
        assertEquals(List.of("fail"), events);
    }

    /** The ad cannot be shown while another ad is on screen: the app still hears close. */
    @Test
    public void failedShowStillCloses() {
        FullScreenAd.Events none = new FullScreenAd.Events() {
            @Override
            public void shown() {
            }

            @Override
            public void clicked() {
            }

            @Override
            public void closed(boolean watchedToEnd) {
            }
        };
        assertTrue(FullScreenAd.show(activity, "blocker", false, none));
        ad("ri-admob", true).load();
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load", "show", "close"), events);
    }
}
