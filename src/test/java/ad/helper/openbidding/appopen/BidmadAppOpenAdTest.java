package ad.helper.openbidding.appopen;

import static org.junit.Assert.assertEquals;

import ad.helper.openbidding.Await;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidmadAppOpenAdTest extends AppOpenAdTestBase {

    @Test
    public void loadsShowsAndCloses() {
        appOpen("appopen-admob", true);
        // Close comes only after load and show, so waiting for it means all three are recorded.
        Await.until(() -> events.contains("close"));
        assertEquals(List.of("load 61", "show", "close"), events);
    }

    @Test
    public void noFillMovesOnToTheNextEntry() {
        // show is false, so a load is the only event expected.
        appOpen("appopen-nofill-first", false);
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load 62"), events);
        // The first entry (area 62) answered no fill; the second (area 63) loaded.
        Await.until(() -> areaLogged("62", "nofill") && areaLogged("63", "load"));
    }

    @Test
    public void failsWhenEveryEntryFails() {
        appOpen("appopen-nofill", false);
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("fail 111"), events);
    }
}
