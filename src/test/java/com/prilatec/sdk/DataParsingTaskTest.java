package com.prilatec.sdk;

import static org.junit.Assert.assertEquals;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataParsingTaskTest extends SdkTestBase {
    private void fetch(String zoneId) {
        new DataParsingTask("banner", new AdEntry(zoneId), activity, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                for (AdEntry entry : adList) {
                    events.add(entry.getAdcode() + "/" + entry.getOrder() + "/" + entry.getAdFormat());
                }
            }

            @Override
            public void fail(String errorMsg) {
                events.add(errorMsg);
            }
        }).start();
        Await.until(() -> !events.isEmpty());
    }

    @Test
    public void fetchesTheRegisteredNetworksOfAZoneByPrice() {
        fetch("parse-zone");
        assertEquals(List.of("admanager-unit/1/banner", "admob-unit/2/banner"), events);
    }

    @Test
    public void keepsEveryEntryWhenTwoOpenBiddingEntriesShareAPrice() {
        fetch("parse-zone-open-bidding");
        assertEquals(List.of("ob-2/1/banner", "ob-1/2/banner", "admob/3/banner"), events);
    }

    @Test
    public void failsWithoutAds() {
        fetch("no-ads-zone");
        assertEquals(List.of("banner ad data parsing failed"), events);
    }
}
