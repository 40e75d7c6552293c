package com.prilatec.sdk.adapter.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.Await;

import com.prilatec.sdk.adapter.AdapterModules;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.reward.RewardModule;
import com.vungle.ads.VungleBannerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FullScreenAd;

/** The banner, interstitial and reward adapters of the network, each driven by its format's engine module. */
@RunWith(RobolectricTestRunner.class)
public class VungleModulesTest extends AdapterModules {
    @Test
    public void bannerLoadsAndRewardShowsAndRewards() {
        AdViewModule banner = banner("vungle-banner");
        Await.until(() -> !events.isEmpty());
        // performClick returns true only when the adapter set a click listener on the banner view.
        assertTrue(find(banner, VungleBannerView.class).performClick());

        RewardModule reward = reward("vungle-reward");
        Await.until(reward::isLoaded);
        reward.show();
        Await.until(() -> events.contains("show"));
        // true ends the reward as watched through, which gives "complete" before "close".
        assertTrue(FullScreenAd.finishShowing(true));
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 51", "click", "load 52", "show", "complete", "close"), events);
    }

    @Test
    public void anInterstitialNoFillMovesOnToTheNextEntry() {
        interstitial("vungle-inter-nofill");
        // The no fill adds no event. The one load is that of the next entry.
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load 53"), events);
        // The event logs tell the entries apart: the first failed (the adapter logs a no fill as a
        // failure), the second loaded.
        Await.until(() -> logged("fail", "vungle-app/nofill-placement") && logged("load", "vungle-app/inter-placement"));
    }
}
