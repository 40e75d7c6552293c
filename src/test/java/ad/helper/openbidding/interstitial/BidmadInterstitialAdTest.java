package ad.helper.openbidding.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class BidmadInterstitialAdTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
    }

    private BidmadInterstitialAd interstitial(String zoneId) {
        BidmadInterstitialAd ad = new BidmadInterstitialAd(activity, zoneId);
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
        return ad;
    }

    @Test
    public void loadsShowsAndReloadsAfterTheShow() {
        BidmadInterstitialAd ad = interstitial("inter-applovin");
        ad.load();
        Await.until(ad::isLoaded);
        ad.show();
        Await.until(() -> events.contains("show"));
        // Auto reload: a new ad loads while the shown one is still on screen.
        Await.until(ad::isLoaded);
        assertTrue(FullScreenAd.clickShowing());
        Await.until(() -> events.contains("click"));
        assertTrue(FullScreenAd.finishShowing(false));
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 31", "show", "load 31", "click", "close"), events);
    }

    @Test
    public void showBeforeALoadStartsALoad() {
        BidmadInterstitialAd ad = interstitial("inter-applovin");
        ad.show();
        Await.until(ad::isLoaded);

        assertEquals(List.of("load 31"), events);
    }

    @Test
    public void aNoFillEntryMovesOnToTheNextOne() {
        BidmadInterstitialAd ad = interstitial("inter-nofill-first");
        ad.load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load 32"), events);

        // The event logs tell the entries apart: the first answered no fill, the second loaded.
        Await.until(() -> logged("nofill", "inter-nofill-unit") && logged("load", "inter-second-unit"));
    }

    private static boolean logged(String logType, String unit) {
        for (String log : new ArrayList<>(AdServer.logs())) {
            JsonObject json = JsonParser.parseString(log).getAsJsonObject();
            if (json.get("logType").getAsString().equals(logType) && json.get("param").getAsString().equals("test-key/" + unit)) {
                return true;
            }
        }
        return false;
    }
}
