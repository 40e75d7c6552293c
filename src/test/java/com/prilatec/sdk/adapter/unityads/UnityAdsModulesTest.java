package com.prilatec.sdk.adapter.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.Await;

import com.prilatec.sdk.adapter.AdapterModules;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.unity3d.services.banners.BannerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FullScreenAd;

/** The banner and interstitial adapters of the network, each driven by its format's engine module. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsModulesTest extends AdapterModules {
    @Test
    public void bannerLoadsAndInterstitialShowsAndCloses() {
        AdViewModule banner = banner("unity-banner");
        Await.until(() -> !events.isEmpty());
        // performClick returns true only when the adapter set a click listener on the banner view.
        assertTrue(find(banner, BannerView.class).performClick());

        InterstitialModule interstitial = interstitial("unity-inter");
        Await.until(interstitial::isLoaded);
        interstitial.show();
        Await.until(() -> events.contains("show"));
        // This gives the second "click" in the list, the one on the interstitial.
        assertTrue(FullScreenAd.clickShowing());
        // For an interstitial, finishing early gives no skip event; only "close" follows.
        assertTrue(FullScreenAd.finishShowing(false));
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 41", "click", "load 42", "show", "click", "close"), events);
    }

    @Test
    public void aBannerNoFillMovesOnToTheNextEntry() {
        banner("unity-banner-nofill");
        // The no fill adds no event. The one load is that of the next entry.
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load 43"), events);
        // The event logs tell the entries apart: the first answered no fill, the second loaded.
        Await.until(() -> logged("nofill", "game-1/nofill-placement") && logged("load", "game-1/banner-placement"));
    }
}
