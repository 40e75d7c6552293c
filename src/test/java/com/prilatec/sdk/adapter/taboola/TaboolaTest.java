package com.prilatec.sdk.adapter.taboola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.adview.BidmadBannerAd;
import ad.helper.openbidding.initialize.BaseAuthTask;
import ad.helper.openbidding.interstitial.BidmadInterstitialAd;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adapter.taboola.view.InterstitialTaboolaActivity;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.interstitial.InterstitialListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AdServer;

/** Taboola through com.cyratra: the unit's items from the recommendations server, in its web view. */
@RunWith(RobolectricTestRunner.class)
public class TaboolaTest {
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
    public void bannerShowsTheItemsAndReportsAClick() {
        BidmadBannerAd banner = banner("taboola-banner");
        banner.load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load Taboola(new) 601", events.get(0));

        assertTrue(findWebView(banner.getView()).performClick());
        Await.until(() -> events.size() == 2);
        assertEquals("click Taboola(new)", events.get(1));
    }

    @Test
    public void noItemsMovesTheBannerOn() {
        banner("taboola-banner-nofill").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load Google AdMob 602"), events);
    }

    @Test
    public void interstitialLoadsShowsInItsActivityAndCloses() {
        BidmadInterstitialAd ad = new BidmadInterstitialAd(activity, "taboola-interstitial");
        ad.setListener(new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }
        });
        BidmadInterstitialAd.setAutoReload(false);
        ad.load();
        Await.until(ad::isLoaded);
        ad.show();
        // The system starts the activity that the adapter asked for.
        ActivityController<InterstitialTaboolaActivity> shown = Robolectric.buildActivity(InterstitialTaboolaActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(findWebView(shown.get().findViewById(R.id.taboola_intersitial_container)).performClick());
        Await.until(() -> events.contains("click"));
        assertTrue(shown.get().findViewById(R.id.taboola_close).performClick());
        shown.pause().stop().destroy();
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 611", "show", "click", "close"), events);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
