package com.prilatec.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.initialize.BaseAuthTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DataParsingTaskTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
    }

    private void fetch(String zoneId) {
        new DataParsingTask("banner", new AdEntry(zoneId), activity, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                for (AdEntry entry : adList) {
                    results.add(entry.getAdcode() + "/" + entry.getOrder() + "/" + entry.getAdFormat());
                }
            }

            @Override
            public void fail(String errorMsg) {
                results.add(errorMsg);
            }
        }).start();
        Await.until(() -> !results.isEmpty());
    }

    @Test
    public void fetchesTheRegisteredNetworksOfAZoneByPrice() {
        fetch("parse-zone");
        assertEquals(List.of("admanager-unit/1/banner", "admob-unit/2/banner"), results);
    }

    @Test
    public void failsWithoutAds() {
        fetch("no-ads-zone");
        assertEquals(List.of("banner ad data parsing failed"), results);
    }
}
