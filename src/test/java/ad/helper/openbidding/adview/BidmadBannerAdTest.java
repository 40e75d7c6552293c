package ad.helper.openbidding.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.adview.AdViewListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BidmadBannerAdTest {
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
    }

    private BidmadBannerAd banner(String zoneId) {
        BidmadBannerAd banner = new BidmadBannerAd(activity, zoneId);
        banner.setListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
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

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loadsShowsAndClicksABanner() {
        BidmadBannerAd banner = banner("banner-admob");
        activity.setContentView(banner.getView());
        banner.load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load Google AdMob 320x50 201", events.get(0));

        clickable(banner.getView()).performClick();
        Await.until(() -> events.size() == 2);
        assertEquals("click Google AdMob", events.get(1));
    }

    @Test
    public void movesToTheNextEntryAfterANoFill() {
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
        Field isInit = BaseAuthTask.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        try {
            banner("banner-admob").load();
            assertEquals(List.of("fail 100"), events);
        } finally {
            isInit.set(null, true);
        }
    }
}
