package com.prilatec.sdk.adview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.defined.ADS;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** The older BaseAdView: setAdInfo, listener, onceLoad, through the older network adapters. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBaseAdViewTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
    }

    private BaseAdView load(String zoneId) {
        BaseAdView view = new BaseAdView(activity);
        activity.setContentView(view);
        view.setAdInfo(zoneId);
        view.setAdViewListener(new AdViewListener() {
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
    public void failsWhenNothingFills() {
        load("legacy-banner-nofill");
        assertEquals("fail 111", events.get(0));
    }
}
