package com.prilatec.sdk.adapter.ortb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;
import ad.helper.openbidding.adview.BidmadBannerAd;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.AdViewModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        Await.until(() -> events.size() == 2);
        assertEquals("click ORTB", events.get(1));
        Await.until(() -> AdServer.logs().stream().anyMatch(l -> l.startsWith("/log/click?")));
    }

    @Test
    public void aPageFailureIsReportedOnceAndNotAgainAtTheTimeout() throws InterruptedException {
        List<AdEntry> failed = new CopyOnWriteArrayList<>();
        AdViewModule module = new AdViewModule(activity) {
            @Override
            public void loadFailed(String logType, AdEntry entry) {
                failed.add(entry);
            }
        };
        AdEntry entry = new AdEntry("ortb-banner");
        entry.setWidth("320");
        entry.setHeight("50");
        WebView web = new WebView(activity);
        ORTBWebScriptInterface page = new ORTBWebScriptInterface(web, module, entry, new ORTBLogManager(entry, "dsp.adnet.example", "1.0", "7", "standin-dsp"));
        web.addJavascriptInterface(page, "Android");
        // empty markup: the page reports onFail
        page.init("");
        Await.until(() -> failed.size() == 1);
        // past the 5 s load timeout
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.size());
    }

    @Test
    public void movesOnWhenTheBidServerHasNoBid() {
        bannerAd("ortb-banner-nofill").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load Google AdMob 402"), events);
    }
}
