package com.prilatec.sdk.adapter.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.applovin.adview.AppLovinAdView;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.reward.RewardModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.FullScreenAd;

/** The banner and reward adapters of the network, each driven by its format's engine module. */
@RunWith(RobolectricTestRunner.class)
public class ApplovinModulesTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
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

    @Test
    public void bannerLoadsAndReportsAClick() {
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
        module.load(new AdEntry("applovin-banner"), adList("banner", "applovin-banner"));
        Await.until(() -> !events.isEmpty());

        AppLovinAdView view = find(module, AppLovinAdView.class);
        assertTrue(view.performClick());
        assertEquals(List.of("load 34", "click"), events);
    }

    @Test
    public void rewardLoadsShowsAndRewards() {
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
        module.load(new AdEntry("applovin-reward"), adList("reward", "applovin-reward"));
        Await.until(module::isLoaded);
        module.show();
        Await.until(() -> events.contains("show"));
        assertTrue(FullScreenAd.finishShowing(true));
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 35", "show", "complete", "close"), events);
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
