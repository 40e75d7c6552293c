package com.prilatec.sdk.adapter.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.Await;

import com.applovin.adview.AppLovinAdView;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adapter.AdapterModules;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.reward.RewardModule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FullScreenAd;

/** The banner and reward adapters of the network, each driven by its format's engine module. */
@RunWith(RobolectricTestRunner.class)
public class ApplovinModulesTest extends AdapterModules {
    @Test
    public void bannerLoadsAndReportsAClick() {
        AdViewModule module = banner("applovin-banner");
        Await.until(() -> !events.isEmpty());

        AppLovinAdView view = find(module, AppLovinAdView.class);
        assertTrue(view.performClick());
        assertEquals(List.of("load 34", "click"), events);
    }

    @Test
    public void rewardLoadsShowsAndRewards() {
        RewardModule module = reward("applovin-reward");
        Await.until(module::isLoaded);
        module.show();
        Await.until(() -> events.contains("show"));
        assertTrue(FullScreenAd.finishShowing(true));
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 35", "show", "complete", "close"), events);
    }

    @Test
    public void showOnANeverLoadedRewardWhileAnotherShowsReportsShowFail() {
        RewardModule shown = reward("applovin-reward");
        Await.until(shown::isLoaded);
        shown.show();
        Await.until(() -> events.contains("show"));

        RewardModule idle = new RewardModule(activity);
        idle.setRewardListener(new RewardListener() {
            @Override
            public void onShowFailAd(BMAdError error, BMAdInfo info) {
                events.add("showFail " + error.getErrorcode());
            }
        });
        idle.show();
        Await.until(() -> events.contains("showFail 302"));
        assertTrue(FullScreenAd.finishShowing(true));
        Await.until(() -> events.contains("close"));
    }
}
