package ad.helper.openbidding.appopen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ad.helper.openbidding.Await;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The return to the foreground, alone in its class: it needs the JVM's first app. */
@RunWith(RobolectricTestRunner.class)
public class BidmadAppOpenAdForegroundTest extends AppOpenAdTestBase {

    @Test
    public void loadsAgainOnReturnToTheForeground() {
        appOpen("appopen-admob", true);
        Await.until(() -> events.contains("close"));
        // The app goes to the background (the process stops after a short delay) and comes back.
        controller.pause().stop();
        // Idles the main looper for a second so the delayed process stop runs before the restart.
        // Without it, the return is not a new foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        // Six events: load, show and close at the start, then again after the return.
        Await.until(() -> events.size() == 6);
        assertEquals(List.of("load 61", "show", "close", "load 61", "show", "close"), events);
    }
}
