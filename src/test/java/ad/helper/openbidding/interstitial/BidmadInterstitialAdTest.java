package ad.helper.openbidding.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FullScreenAd;

@RunWith(RobolectricTestRunner.class)
public class BidmadInterstitialAdTest extends SdkTestBase {
    private BidmadInterstitialAd interstitial(String zoneId) {
        BidmadInterstitialAd ad = new BidmadInterstitialAd(activity, zoneId);
        ad.setListener(interstitialRecorder());
        return ad;
    }

    @Test
    public void loadsShowsAndReloadsAfterTheShow() {
        BidmadInterstitialAd ad = interstitial("inter-applovin");
        ad.load();
        // Waits for the load so the show that follows is not the one that starts a load (see
        // showBeforeALoadStartsALoad).
        Await.until(ad::isLoaded);
        ad.show();
        Await.until(() -> events.contains("show"));
        // Auto reload: a new ad loads while the shown one is still on screen.
        Await.until(ad::isLoaded);
        // The click and close reach the ad still on screen, not the reloaded one.
        assertTrue(FullScreenAd.clickShowing());
        Await.until(() -> events.contains("click"));
        assertTrue(FullScreenAd.finishShowing(false));
        Await.until(() -> events.contains("close"));

        // The second load 31, between show and click, is the auto reload.
        assertEquals(List.of("load 31", "show", "load 31", "click", "close"), events);
    }

    @Test
    public void showBeforeALoadStartsALoad() {
        BidmadInterstitialAd ad = interstitial("inter-applovin");
        // A show with nothing loaded records no show; it starts a load, and that load is the only
        // event.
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
        Await.until(() -> logged("nofill", "test-key/inter-nofill-unit") && logged("load", "test-key/inter-second-unit"));
    }
}
