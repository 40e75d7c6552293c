package ad.helper.openbidding.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.R;
import ad.helper.openbidding.SdkTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidmadNativeAdTest extends SdkTestBase {
    private String text(int id) {
        // Throws if the id is not in the layout nativeAd set, or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsBindsTheAppsViewsAndReportsAClick() {
        nativeAd("native-adfit").load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load Adfit 41", events.get(0));
        // Title and body each carry their own text, so each reached the view passed for it in
        // nativeAd.
        assertEquals("Test ad adfit-native-unit", text(R.id.AD_TITLE));
        assertEquals("Native test ad of ad unit adfit-native-unit", text(R.id.AD_BODY));

        // No wait comes before the next assert, so the click callback must arrive within
        // performClick.
        assertTrue(activity.findViewById(R.id.AD_BUTTON).performClick());
        assertEquals(List.of("load Adfit 41", "click Adfit"), events);
    }

    @Test
    public void aNoFillEntryMovesOnToTheNextOne() {
        nativeAd("native-nofill-first").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load Adfit 42"), events);
        // The title comes from the second entry's unit, so the views were filled by the entry that
        // loaded.
        assertEquals("Test ad adfit-second-unit", text(R.id.AD_TITLE));
    }

    @Test
    public void failsWithNoFillWhenEveryEntryFails() {
        nativeAd("native-nofill").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("fail 111"), events);
    }
}
