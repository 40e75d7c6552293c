package com.prilatec.sdk.adapter.ortb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;
import ad.helper.openbidding.adview.BidmadBannerAd;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** ORTB banners: a bid from the bid server shown in the SDK's web page. */
@RunWith(RobolectricTestRunner.class)
public class ORTBBannerTest extends SdkTestBase {
    @Test
    public void loadsTheBidAndReportsItsClick() {
        BidmadBannerAd banner = bannerAd("ortb-banner");
        banner.load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load ORTB 401", events.get(0));

        assertTrue(find(banner.getView(), WebView.class).performClick());
        // The click comes after the load, so two events mean the click has been reported.
        Await.until(() -> events.size() == 2);
        assertEquals("click ORTB", events.get(1));
        // The click is also sent to the ad server as a /log/click request. That request is
        // asynchronous, so the test waits for it.
        Await.until(() -> AdServer.logs().stream().anyMatch(l -> l.startsWith("/log/click?")));
    }

    @Test
    public void movesOnWhenTheBidServerHasNoBid() {
        bannerAd("ortb-banner-nofill").load();
        Await.until(() -> !events.isEmpty());
        // With no bid the waterfall goes on to the next entry, here Google AdMob. No failure event
        // is recorded.
        assertEquals(List.of("load Google AdMob 402"), events);
    }
}
