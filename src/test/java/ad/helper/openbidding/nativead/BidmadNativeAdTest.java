package ad.helper.openbidding.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.R;
import ad.helper.openbidding.SdkTestBase;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.nativead.NativeListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidmadNativeAdTest extends SdkTestBase {
    /** A native ad on the app's layout, views in the order the module takes them (body, title). */
    private BidmadNativeAd nativeAd(String zoneId) {
        BidmadNativeAd ad = new BidmadNativeAd(activity, zoneId);
        ad.setViewForInteraction(R.layout.native_ad_view, R.id.AD_MAIN, R.id.AD_ICON, R.id.AD_BODY, R.id.AD_TITLE, R.id.AD_BUTTON);
        ad.setListener(new NativeListener() {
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
        activity.setContentView(ad.getNativeLayout());
        return ad;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsBindsTheAppsViewsAndReportsAClick() {
        nativeAd("native-adfit").load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load Adfit 41", events.get(0));
        assertEquals("Test ad adfit-native-unit", text(R.id.AD_TITLE));
        assertEquals("Native test ad of ad unit adfit-native-unit", text(R.id.AD_BODY));

        assertTrue(activity.findViewById(R.id.AD_BUTTON).performClick());
        assertEquals(List.of("load Adfit 41", "click Adfit"), events);
    }

    @Test
    public void aNoFillEntryMovesOnToTheNextOne() {
        nativeAd("native-nofill-first").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load Adfit 42"), events);
        assertEquals("Test ad adfit-second-unit", text(R.id.AD_TITLE));
    }

    @Test
    public void failsWithNoFillWhenEveryEntryFails() {
        nativeAd("native-nofill").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("fail 111"), events);
    }
}
