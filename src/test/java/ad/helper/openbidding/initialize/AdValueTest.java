package ad.helper.openbidding.initialize;

import static org.junit.Assert.assertEquals;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;
import ad.helper.openbidding.adview.BidmadBannerAd;

import com.prilatec.sdk.registries.BMAdValueRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdValueTest extends SdkTestBase {
    @Override
    protected String appDomain() {
        // Under this domain the server serves the zone's VPC and VPI. BidmadBannerAdTest expects
        // 0.0 for both under the default domain.
        return "17639-serving-bidmad.example";
    }

    /** Initialised, with the additional ad data fetched (it comes on an io thread). */
    @Override
    protected boolean initialised() {
        // The values arrive on an io thread after initialisation, so the tests also wait for the
        // entry for 201. A load started before it arrives could miss them.
        return super.initialised() && BMAdValueRegistry.getInstance().get("201") != null;
    }

    @Test
    public void anAdOfTheZoneCarriesItsValues() {
        BidmadBannerAd banner = new BidmadBannerAd(activity, "banner-admob");
        banner.setListener(bannerRecorder());
        activity.setContentView(banner.getView());
        banner.load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load 201", events.get(0));
        assertEquals(1.25, loaded.getVPC(), 0);
        assertEquals(0.8, loaded.getVPI(), 0);
    }
}
