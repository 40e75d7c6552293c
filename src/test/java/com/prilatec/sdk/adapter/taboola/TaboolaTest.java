package com.prilatec.sdk.adapter.taboola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;
import ad.helper.openbidding.adview.BidmadBannerAd;
import ad.helper.openbidding.interstitial.BidmadInterstitialAd;

import com.cyratra.android.utils.style_properties.TBLCallToActionButtonStylePropertiesBuilder;
import com.cyratra.android.utils.style_properties.TBLTitleStylePropertiesBuilder;
import com.cyratra.android.utils.style_properties.TBLUiStylePropertiesUtils;
import com.prilatec.sdk.adapter.taboola.view.InterstitialTaboolaActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Taboola through com.cyratra: the unit's items from the recommendations server, in its web view. */
@RunWith(RobolectricTestRunner.class)
public class TaboolaTest extends SdkTestBase {
    @Test
    public void bannerShowsTheItemsAndReportsAClick() {
        BidmadBannerAd banner = bannerAd("taboola-banner");
        banner.load();
        Await.until(() -> !events.isEmpty());
        assertEquals("load Taboola(new) 601", events.get(0));

        assertTrue(find(banner.getView(), WebView.class).performClick());
        Await.until(() -> events.size() == 2);
        assertEquals("click Taboola(new)", events.get(1));
    }

    @Test
    public void noItemsMovesTheBannerOn() {
        bannerAd("taboola-banner-nofill").load();
        Await.until(() -> !events.isEmpty());
        assertEquals(List.of("load Google AdMob 602"), events);
    }

    @Test
    public void interstitialLoadsShowsInItsActivityAndCloses() {
        BidmadInterstitialAd ad = new BidmadInterstitialAd(activity, "taboola-interstitial");
        ad.setListener(interstitialRecorder());
        BidmadInterstitialAd.setAutoReload(false);
        ad.load();
        Await.until(ad::isLoaded);
        ad.show();
        ActivityController<InterstitialTaboolaActivity> shown = started(InterstitialTaboolaActivity.class);
        assertTrue(find(shown.get().findViewById(R.id.taboola_intersitial_container), WebView.class).performClick());
        Await.until(() -> events.contains("click"));
        assertTrue(shown.get().findViewById(R.id.taboola_close).performClick());
        shown.pause().stop().destroy();
        Await.until(() -> events.contains("close"));

        assertEquals(List.of("load 611", "show", "click", "close"), events);
    }

    @Test
    public void styleBuildersKeepTheButtonShownAndTheTitlesLinesByDefault() {
        assertFalse(new TBLCallToActionButtonStylePropertiesBuilder().build().isHidden());
        assertTrue(new TBLCallToActionButtonStylePropertiesBuilder().setVisibility(false).build().isHidden());

        TextView title = new TextView(activity);
        TBLUiStylePropertiesUtils.setStylePropertiesToTextView("FEED", title,
                new TBLTitleStylePropertiesBuilder().setFontDarkColor(Color.BLACK).build());
        assertEquals(Integer.MAX_VALUE, title.getMaxLines());
    }
}
