package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.prilatec.sdk.userinfo.SPUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A process of its own: AdFreeInformation keeps the first context it is given. */
@RunWith(RobolectricTestRunner.class)
public class AdFreeInformationRestartTest {

    /**
     * An ad-free time stored before a restart that has ended since still reads as blocked (the
     * status has no end check); a listener's timer ends it at once.
     */
    @Test
    public void anEndedStoredAdFreeTimeEndsWithTheListener() {
        // The status and end time are written into the SDK's preference file before the first
        // getInstance, so they read as values left by an earlier run.
        Application app = RuntimeEnvironment.getApplication();
        SPUtil prefs = new SPUtil(app);
        prefs.setData("BidmadADFrequencyStatus", AdFreeInformation.STATUS_AD_BLOCK);
        // An end time one second in the past means the ad-free time has already ended.
        prefs.setData("BidmadADFrequencyEndTime", System.currentTimeMillis() - 1000);
        AdFreeInformation info = AdFreeInformation.getInstance(app);
        // Without a listener the stored status is returned unchanged, even though its end has
        // passed.
        assertEquals(AdFreeInformation.STATUS_AD_BLOCK, info.getAdFreeStatus());

        List<Boolean> blocked = new CopyOnWriteArrayList<>();
        // Registering the listener starts the timer, and an ended time reports false at once.
        info.setOnAdFreeListener(blocked::add);
        Await.until(() -> blocked.contains(false));
        assertEquals(AdFreeInformation.STATUS_AD_SHOWABLE, info.getAdFreeStatus());
    }
}
