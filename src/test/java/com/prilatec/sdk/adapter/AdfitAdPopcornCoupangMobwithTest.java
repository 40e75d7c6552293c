package com.prilatec.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import ad.helper.openbidding.AdFreeInformation;
import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.adapter.coupang.R;
import com.prilatec.sdk.adapter.coupang.view.RewardCoupangActivity;
import com.prilatec.sdk.adapter.mobwith.view.InterstitialMobwithActivity;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.reward.RewardModule;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AdServer;
import standin.FullScreenAd;

/** The AdFit, AdPopcorn, Coupang and Mobwith adapters, each driven by its format's engine module. */
@RunWith(RobolectricTestRunner.class)
public class AdfitAdPopcornCoupangMobwithTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        // The system starts the providers of the manifest: Picasso's gives Picasso.get() its context.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
    }

    @Test
    public void adfitBannerLoadsAndReportsAClick() {
        AdViewModule module = banner("net2-adfit-banner");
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
        assertTrue(FullScreenAd.clickShowing());
        assertTrue(FullScreenAd.finishShowing(false));
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 602", "show", "click", "close"), events);
    }

    @Test
    public void coupangRewardIsAVisitToTheProduct() {
        RewardModule module = new RewardModule(activity);
        module.setRewardListener(new RewardListener() {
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
            public void onCompleteAd(BMAdInfo info) {
                events.add("complete");
            }

            @Override
            public void onSkipAd(BMAdInfo info) {
                events.add("skip");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }
        });
        module.load(new AdEntry("net2-coupang-reward"), adList("reward", "net2-coupang-reward"));
        Await.until(module::isLoaded);
        module.show();
        ActivityController<RewardCoupangActivity> ad = started(RewardCoupangActivity.class);
        assertTrue(ad.get().findViewById(R.id.coupang_ad_image_layout).performClick());
        assertTrue(ad.get().findViewById(R.id.coupang_ad_close).performClick());
        ad.pause().stop().destroy();
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 604", "show", "click", "complete", "close"), events);
    }

    @Test
    public void coupangBannerClickBlocksAdsForTheAdcodesMinutes() {
        AdViewModule module = banner("net2-coupang-banner");
        Await.until(() -> !events.isEmpty());
        assertEquals(AdFreeInformation.STATUS_AD_SHOWABLE, AdFreeInformation.getInstance(activity).getAdFreeStatus());

        View ad = module.findViewById(R.id.iv_main_image);
        assertTrue(((View) ad.getParent()).performClick());
        assertEquals(List.of("load 603", "click"), events);
        assertEquals(AdFreeInformation.STATUS_AD_BLOCK, AdFreeInformation.getInstance(activity).getAdFreeStatus());
    }

    @Test
    public void mobwithBannerLoadsItsImageAndReportsAClick() {
        AdViewModule module = banner("net2-mobwith-banner");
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

        assertEquals(List.of("load 606", "show", "close"), events);
        // The event logs tell the entries apart: the first answered no fill, the second loaded.
        Await.until(() -> logged("nofill", "mobwith-path|mobwith-nofill-zone") && logged("load", "mobwith-path|mobwith-zone"));
    }

    private AdViewModule banner(String zoneId) {
        AdViewModule module = new AdViewModule(activity);
        module.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click");
            }
        });
        activity.setContentView(module);
        module.load(new AdEntry(zoneId), adList("banner", zoneId));
        return module;
    }

    private InterstitialModule interstitial(String zoneId) {
        InterstitialModule module = new InterstitialModule(activity);
        module.setInterstitialListener(new InterstitialListener() {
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
        module.load(new AdEntry(zoneId), adList("interstitial", zoneId));
        return module;
    }

    /** The zone's ad list, as the format's wrapper fetches it. */
    private List<AdEntry> adList(String format, String zoneId) {
        List<List<AdEntry>> result = new CopyOnWriteArrayList<>();
        new DataParsingTask(format, new AdEntry(zoneId), activity, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                result.add(adList);
            }

            @Override
            public void fail(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        }).start();
        Await.until(() -> !result.isEmpty());
        return result.get(0);
    }

    private static boolean logged(String logType, String adcode) {
        for (String log : new ArrayList<>(AdServer.logs())) {
            JsonObject json = JsonParser.parseString(log).getAsJsonObject();
            if (json.get("logType").getAsString().equals(logType) && json.get("param").getAsString().equals(adcode)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the ad's activity that the app's activity was asked for, as the system does. */
    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
