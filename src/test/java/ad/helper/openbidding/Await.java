package ad.helper.openbidding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds: the SDK answers from its io threads and posts to
 * the main thread.
 */
public class Await {
    public static void until(BooleanSupplier condition) {
        // The wait is capped at 15 s, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric runs posted main-thread tasks only when the looper is idled, so the
            // callbacks run here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets the SDK's io threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
