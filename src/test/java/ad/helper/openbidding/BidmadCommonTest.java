package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.prilatec.sdk.adapter.admob.AdMobAdapter;
import com.prilatec.sdk.adapters.Adapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidmadCommonTest {

    @Test
    public void initialisesWithAServingDomainOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new CopyOnWriteArrayList<>();

        BidmadCommon.initializeSdk(activity, "demo.example", results::add);
        assertEquals(List.of(false), results);

        // The manifest's app domain, read by the overload without a domain.
        Bundle metaData = new Bundle();
        metaData.putString("com.prilatec.sdk.APP_DOMAIN", "test-serving-bidmad.example");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        BidmadCommon.initializeSdk(activity, results::add);
        Await.until(() -> results.size() == 2);

        assertEquals(List.of(false, true), results);
        assertTrue(Adapter.adaptedMap.containsKey(AdMobAdapter.ADMOB_TAG));
    }

    /** A listener set beforehand hears the overload that takes none. */
    @Test
    public void theSetListenerHearsTheOverloadWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        BidmadCommon.setInitializeListener(results::add);
        BidmadCommon.initializeSdk(activity, "demo.example");
        assertEquals(1, results.size());
    }
}
