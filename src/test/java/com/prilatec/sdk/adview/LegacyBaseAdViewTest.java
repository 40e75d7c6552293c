package com.prilatec.sdk.adview;

import static org.junit.Assert.assertEquals;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;

import com.prilatec.sdk.defined.ADS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older BaseAdView: setAdInfo, listener, onceLoad, through the older network adapters. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBaseAdViewTest extends SdkTestBase {
    private BaseAdView load(String zoneId) {
        BaseAdView view = new BaseAdView(activity);
        activity.setContentView(view);
        view.setAdInfo(zoneId);
        view.setAdViewListener(networkBannerRecorder());
        view.onceLoad();
        Await.until(() -> !events.isEmpty());
        return view;
    }

    @Test
    public void movesOnAfterNoFillAndLoads() {
        BaseAdView view = load("legacy-banner-waterfall");
        assertEquals("load " + ADS.getNetworkName(ADS.AD_PANGLE) + " legacy-banner-waterfall", events.get(0));
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void aFailingPreBannerEntryReachedByTheWaterfallMovesOn() {
        BaseAdView view = load("legacy-banner-prebanner");
        Await.until(() -> events.contains("load " + ADS.getNetworkName(ADS.AD_PANGLE) + " legacy-banner-prebanner"));
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void failsWhenNothingFills() {
        load("legacy-banner-nofill");
        assertEquals("fail 111", events.get(0));
    }
}
