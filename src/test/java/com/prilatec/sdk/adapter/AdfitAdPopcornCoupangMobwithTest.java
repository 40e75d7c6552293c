package com.prilatec.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.Await;

import com.kakao.adfit.ads.ba.BannerAdView;
import com.prilatec.sdk.adapter.coupang.R;
import com.prilatec.sdk.adapter.coupang.view.RewardCoupangActivity;
import com.prilatec.sdk.adapter.mobwith.view.InterstitialMobwithActivity;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.reward.RewardModule;
import com.squareup.picasso.PicassoProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.FullScreenAd;

/** The AdFit, AdPopcorn, Coupang and Mobwith adapters, each driven by its format's engine module. */
@RunWith(RobolectricTestRunner.class)
public class AdfitAdPopcornCoupangMobwithTest extends AdapterModules {

    /** The system starts the providers of the manifest: Picasso's gives Picasso.get() its context. */
    @Override
    protected Activity newActivity() {
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        // The provider is created before super.newActivity(), so Picasso has its context before
        // any adapter asks it for an image.
        return super.newActivity();
    }

    @Test
    public void adfitBannerLoadsAndReportsAClick() {
        AdViewModule module = banner("net2-adfit-banner", true);
        // A banner's first event is its load callback.
        Await.until(() -> !events.isEmpty());

        assertTrue(find(module, BannerAdView.class).performClick());
        assertEquals(List.of("load 601", "click"), events);
    }

    @Test
    public void adpopcornInterstitialLoadsShowsAndCloses() {
        InterstitialModule module = interstitial("net2-adpopcorn-interstitial");
        Await.until(module::isLoaded);
        module.show();
        Await.until(() -> events.contains("show"));
        // The click happens while the ad shows, so "click" comes between show and close.
        assertTrue(FullScreenAd.clickShowing());
        // An interstitial reports no complete whether or not it is watched to its end.
        assertTrue(FullScreenAd.finishShowing(false));
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 602", "show", "click", "close"), events);
    }

    @Test
    public void coupangRewardIsAVisitToTheProduct() {
        RewardModule module = reward("net2-coupang-reward");
        Await.until(module::isLoaded);
        module.show();
        // Takes the screen that show() started, so the test can click inside it.
        ActivityController<RewardCoupangActivity> ad = started(RewardCoupangActivity.class);
        // The product visit comes first: clicking the image is what counts as the reward.
        assertTrue(ad.get().findViewById(R.id.coupang_ad_image_layout).performClick());
        assertTrue(ad.get().findViewById(R.id.coupang_ad_close).performClick());
        // close is awaited only after the screen goes through pause, stop and destroy, as the
        // system would tear it down.
        ad.pause().stop().destroy();
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 604", "show", "click", "complete", "close"), events);
    }

    @Test
    public void coupangBannerClickBlocksAdsForTheAdcodesMinutes() {
        AdViewModule module = banner("net2-coupang-banner", true);
        Await.until(() -> !events.isEmpty());
        // Before the click, ads are showable. This is the state the click is expected to change.
        assertEquals(AdFreeInformation.STATUS_AD_SHOWABLE, AdFreeInformation.getInstance(activity).getAdFreeStatus());

        View ad = module.findViewById(R.id.iv_main_image);
        // The click listener sits on the image's parent, not on the image itself.
        assertTrue(((View) ad.getParent()).performClick());
        assertEquals(List.of("load 603", "click"), events);
        assertEquals(AdFreeInformation.STATUS_AD_BLOCK, AdFreeInformation.getInstance(activity).getAdFreeStatus());
    }

    @Test
    public void mobwithBannerLoadsItsImageAndReportsAClick() {
        AdViewModule module = banner("net2-mobwith-banner", true);
        Await.until(() -> !events.isEmpty());

        assertTrue(module.findViewById(com.prilatec.sdk.adapter.mobwith.R.id.mobwith_banner_container).performClick());
        assertEquals(List.of("load 605", "click"), events);
    }

    @Test
    public void mobwithNoFillMovesOnToTheNextEntry() {
        InterstitialModule module = interstitial("net2-mobwith-interstitial-nofill");
        Await.until(module::isLoaded);
        module.show();
        ActivityController<InterstitialMobwithActivity> ad = started(InterstitialMobwithActivity.class);
        assertTrue(ad.get().findViewById(com.prilatec.sdk.adapter.mobwith.R.id.mobwith_close).performClick());
        ad.pause().stop().destroy();
        Await.until(() -> events.contains("close"));

        // The entry without fill raises no callback of its own. The app sees only the entry that
        // loaded.
        assertEquals(List.of("load 606", "show", "close"), events);
        // The event logs tell the entries apart: the first answered no fill, the second loaded.
        Await.until(() -> logged("nofill", "mobwith-path|mobwith-nofill-zone") && logged("load", "mobwith-path|mobwith-zone"));
    }
}
