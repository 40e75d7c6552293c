package ad.helper.openbidding.adview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidmadBannerAdTest extends SdkTestBase {
    private BidmadBannerAd banner(String zoneId) {
        BidmadBannerAd banner = new BidmadBannerAd(activity, zoneId);
        banner.setListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                // loaded is set before the event, so the VPC and VPI read after the wait belong to
                // this load.
                loaded = info;
                events.add("load " + info.getAdNetworkName() + " " + info.getBannerAdSize() + " " + info.getZoneId());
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
        return banner;
    }

    @Test
    public void loadsShowsAndClicksABanner() {
        BidmadBannerAd banner = banner("banner-admob");
        activity.setContentView(banner.getView());
        banner.load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load Google AdMob 320x50 201", events.get(0));
        // The zone's VPC and VPI reach only app key 17639 (AdValueTest).
        assertEquals(0.0, loaded.getVPC(), 0);
        assertEquals(0.0, loaded.getVPI(), 0);

        // Clicks the first view in the banner that has a click listener; if there is none, find
        // returns null and this throws.
        find(banner.getView(), View::hasOnClickListeners).performClick();
        Await.until(() -> events.size() == 2);
        assertEquals("click Google AdMob", events.get(1));
    }

    @Test
    public void movesToTheNextEntryAfterANoFill() {
        // The first entry answers no fill and the banner loads from the second, with no fail
        // callback before it.
        banner("banner-waterfall").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load Google Ad Manager 320x50 202"), events);
    }

    @Test
    public void failsWhenEveryEntryFails() {
        banner("banner-nofill").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("fail 111"), events);
    }

    @Test
    public void refusesToLoadBeforeInitialisation() throws Exception {
        // The private static isInit is flipped by reflection to act as an SDK not yet initialised.
        // It is static, so finally restores it for the later tests in this JVM.
        Field isInit = BaseAuthTask.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        try {
            banner("banner-admob").load();
            // No wait comes before this assert, so the fail must arrive within load itself.
            assertEquals(List.of("fail 100"), events);
        } finally {
            isInit.set(null, true);
        }
    }
}
