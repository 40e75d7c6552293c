package com.prilatec.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.R;
import ad.helper.openbidding.SdkTestBase;
import ad.helper.openbidding.nativead.BidmadNativeAd;

import com.prilatec.sdk.nativead.NativeAdModule;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AdPopcorn and Coupang native adapters through BidmadNativeAd and its module. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdPopcornCoupangTest extends SdkTestBase {

    @Override
    protected Activity newActivity() {
        // Picasso's provider gives Picasso.get() its context, as the system starts it.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        // Runs after the Picasso provider is created, so native images can load from the first ad
        // on.
        return super.newActivity();
    }

    private BidmadNativeAd load(String zoneId) {
        BidmadNativeAd ad = nativeAd(zoneId);
        ad.load();
        // The app's clock runs: Picasso hands over its images after a delay.
        Await.until(() -> {
            // Each poll moves the main looper 10 ms forward. Without it, Picasso's delayed
            // delivery would never run and no event would arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return !events.isEmpty();
        });
        return ad;
    }

    @Test
    public void adpopcornRendersItsAdInTheAppsLayoutAndReportsAClick() {
        load("n2-adpopcorn-native");
        // The AdPopcorn ad is drawn inside the app's layout, under gfp_native_simple_ad, and its
        // text is read from the TextView found there.
        TextView ad = find(activity.findViewById(com.prilatec.sdk.adapter.adpopcorn.R.id.gfp_native_simple_ad), TextView.class);
        assertEquals("Test native ad, adpopcorn-native-placement", ad.getText().toString());

        assertTrue(activity.findViewById(com.prilatec.sdk.adapter.adpopcorn.R.id.gfp_native_simple_ad).performClick());
        assertEquals(List.of("load AdPopcorn 651", "click AdPopcorn"), events);
    }

    @Test
    public void coupangShowsTheProductAndReportsAClick() {
        BidmadNativeAd ad = load("n2-coupang-native");
        assertEquals("Test product", ((TextView) activity.findViewById(R.id.AD_TITLE)).getText().toString());
        // The price is shown with its currency suffix, as the product data gives it.
        assertEquals("12900원", ((TextView) activity.findViewById(R.id.AD_BUTTON)).getText().toString());

        // The click goes to the module's inner container, which is the view that reports it.
        assertTrue(((NativeAdModule) ad.getNativeLayout()).getNativeAdInnerContainer().performClick());
        assertEquals(List.of("load Coupang 652", "click Coupang"), events);
    }

    @Test
    public void failsWithNoFillWhenBothNetworksHaveNoAd() {
        load("n2-native-nofill");
        // When both entries have no fill, the app gets only one fail callback and no load.
        assertEquals(List.of("fail 111"), events);
        // The event logs tell the entries apart: each answered no fill.
        Await.until(() -> logged("nofill", "adpopcorn-app|adpopcorn-nofill-placement")
                && logged("nofill", "coupang-nofill-sub|||5"));
    }
}
