package com.prilatec.sdk.adapter.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import ad.helper.openbidding.Await;

import com.prilatec.sdk.adapter.AdapterModules;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.reward.RewardModule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FullScreenAd;

/** The banner, interstitial and reward adapters of the network, each driven by its format's engine module. */
@RunWith(RobolectricTestRunner.class)
public class FyberModulesTest extends AdapterModules {
    @Test
    public void bannerLoadsAndRewardClosedEarlySkips() {
        AdViewModule banner = banner("fyber-banner");
        Await.until(() -> !events.isEmpty());
        assertTrue(find(banner, TextView.class).performClick());

        RewardModule reward = reward("fyber-reward");
        Await.until(reward::isLoaded);
        reward.show();
        Await.until(() -> events.contains("show"));
        assertTrue(FullScreenAd.finishShowing(false));
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 61", "click", "load 62", "show", "skip", "close"), events);
    }

    @Test
    public void aPausedRewardIsNoLongerLoaded() {
        RewardModule reward = reward("fyber-reward");
        Await.until(reward::isLoaded);
        // pausing destroys the network's ad
        reward.onPause();
        assertFalse(reward.isLoaded());
    }

    @Test
    public void anInterstitialNoFillMovesOnToTheNextEntry() {
        interstitial("fyber-inter-nofill");
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load 63"), events);
        // The event logs tell the entries apart: the first answered no fill, the second loaded.
        Await.until(() -> logged("nofill", "fyber-app/nofill-spot") && logged("load", "fyber-app/inter-spot"));
    }
}
