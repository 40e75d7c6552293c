package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prilatec.sdk.AdFrequency;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** By name: AdFreeInformation keeps the first test's context, which only the first test reads it with. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdFreeInformationTest {

    /** An ad-free time, started as a Coupang ad click starts it, blocks ads until it ends. */
    @Test
    public void reportsTheAdFreeTimeAndItsEnd() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> blocked = new CopyOnWriteArrayList<>();
        AdFreeInformation info = AdFreeInformation.getInstance(app);
        assertEquals(AdFreeInformation.STATUS_AD_SHOWABLE, info.getAdFreeStatus());
        info.setOnAdFreeListener(blocked::add);
        assertEquals(List.of(false), blocked);

        AdFrequency frequency = AdFrequency.getInstance(app);
        frequency.setAdBlockTime(300);
        frequency.start();
        assertEquals(AdFreeInformation.STATUS_AD_BLOCK, info.getAdFreeStatus());
        Await.until(() -> blocked.size() == 3);
        assertEquals(List.of(false, true, false), blocked);
        assertEquals(AdFreeInformation.STATUS_AD_SHOWABLE, info.getAdFreeStatus());
    }

    /** A listener cleared with null hears nothing more, and the ad-free time still runs to its end. */
    @Test
    public void theClearedListenerHearsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> blocked = new CopyOnWriteArrayList<>();
        AdFreeInformation info = AdFreeInformation.getInstance(app);
        info.setOnAdFreeListener(blocked::add);
        info.setOnAdFreeListener(null);

        AdFrequency frequency = AdFrequency.getInstance(app);
        frequency.setAdBlockTime(300);
        frequency.start();
        Await.until(() -> frequency.getFrequencyStatus() == AdFreeInformation.STATUS_AD_SHOWABLE);
        assertEquals(List.of(false), blocked);
    }
}
