package com.prilatec.sdk.adapter.ortb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.adview.BidmadBannerAd;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** ORTB banners: a bid from the bid server shown in the SDK's web page. */
@RunWith(RobolectricTestRunner.class)
public class ORTBBannerTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
    }

    private BidmadBannerAd banner(String zoneId) {
        BidmadBannerAd banner = new BidmadBannerAd(activity, zoneId);
        banner.setListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getAdNetworkName() + " " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("fail " + error.getErrorcode());
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click " + info.getAdNetworkName());
            }
        });
        activity.setContentView(banner.getView());
        return banner;
    }

    @Test
    public void loadsTheBidAndReportsItsClick() {
        BidmadBannerAd banner = banner("ortb-banner");
        banner.load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load ORTB 401", events.get(0));

        assertTrue(findWebView(banner.getView()).performClick());
        Await.until(() -> events.size() == 2);
        assertEquals("click ORTB", events.get(1));
        Await.until(() -> AdServer.logs().stream().anyMatch(l -> l.startsWith("/log/click?")));
    }

    @Test
    public void movesOnWhenTheBidServerHasNoBid() {
        banner("ortb-banner-nofill").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load Google AdMob 402"), events);
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
