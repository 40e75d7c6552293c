package com.prilatec.adapter.fnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import ad.helper.openbidding.SdkTestBase;

import com.prilatec.adapter.fnc.interstitial.InterstitialAdopActivity;
import com.prilatec.adapter.fnc.reward.atom.RewardAdopActivity;
import com.prilatec.adapter.fnc.reward.atom.RewardAdopCard;
import com.prilatec.adapter.fnc.reward.atom.RewardAdopListener;
import com.prilatec.adapter.fnc.reward.atom.RewardedVideoAdop;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.view.CustomWebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older version's Adop screens, started with the intents their starters build. */
@RunWith(RobolectricTestRunner.class)
public class AdopScreensTest extends SdkTestBase {
    @Test
    public void interstitialShowsTheAdCodeAndItsCloseButtonFinishes() throws Exception {
        String adCode = "<!DOCTYPE html><html><body><button onclick=\"adop.closeBtnClick()\">x</button></body></html>";
        // as InterstitialAdop.Show starts it
        Intent intent = new Intent(activity, InterstitialAdopActivity.class);
        intent.putExtra("adopAdCode", adCode);
        Activity shown = Robolectric.buildActivity(InterstitialAdopActivity.class, intent).setup().get();

        CustomWebView web = find(shown.getWindow().getDecorView(), CustomWebView.class);
        String loaded = shadowOf(web).getLastLoadData().data;
        assertEquals(adCode, new String(Base64.decode(loaded, Base64.DEFAULT), StandardCharsets.UTF_8));
        // the page's button calls adop.closeBtnClick()
        Object page = shadowOf(web).getJavascriptInterface("adop");
        Method close = page.getClass().getMethod("closeBtnClick");
        close.setAccessible(true);
        close.invoke(page);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void interstitialOpensALinkInItsOwnPage() {
        Intent intent = new Intent(activity, InterstitialAdopActivity.class);
        intent.putExtra("adopAdCode", "<a href=\"https://sdk-site.example/landing\">ad</a>");
        Activity shown = Robolectric.buildActivity(InterstitialAdopActivity.class, intent).setup().get();

        CustomWebView web = find(shown.getWindow().getDecorView(), CustomWebView.class);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sdk-site.example/landing"));
        assertEquals("https://sdk-site.example/landing", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rewardVideoSkippedWithItsCloseButton() throws Exception {
        RewardAdopActivity video = playing(15000);
        View exit = video.findViewById(R.id.adopExitBtn);
        idle(10);
        assertEquals(View.VISIBLE, exit.getVisibility());

        exit.performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.skipDialog).getVisibility());
        video.findViewById(R.id.btn_skip_ok).performClick();
        assertTrue(video.isFinishing());
        assertEquals(List.of("load", "show", "open", "skip", "close"), events);
    }

    @Test
    public void rewardVideoEndsOnItsCardWhoseCloseButtonCompletes() throws Exception {
        RewardAdopActivity video = playing(15000);
        idle(15);
        assertTrue(video.isFinishing());
        Intent intent = shadowOf(video).getNextStartedActivity();
        assertEquals(RewardAdopCard.class.getName(), intent.getComponent().getClassName());
        RewardAdopCard card = Robolectric.buildActivity(RewardAdopCard.class, intent).setup().get();

        ImageView image = card.findViewById(R.id.adopCardMainImage);
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, card.findViewById(R.id.adopCardLogoImage).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.webView).getVisibility());
        card.findViewById(R.id.adopCardExitBtn).performClick();
        assertTrue(card.isFinishing());
        assertEquals(List.of("load", "show", "open", "complete", "close"), events);
    }

    @Test
    public void rewardVideoPlaybackErrorOpensNoCardAndGivesNoReward() throws Exception {
        RewardAdopActivity video = playing(15000);
        VideoView view = video.findViewById(R.id.adopRewardView);
        shadowOf(view).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(video.isFinishing());
        idle(15);
        assertNull(shadowOf(video).getNextStartedActivity());
        assertEquals(List.of("load", "show", "open", "fail"), events);
    }

    /** The video screen RewardedVideoAdop.show starts, its video of the length given prepared. */
    private RewardAdopActivity playing(int millis) throws Exception {
        AdEntry entry = new AdEntry("adop-reward");
        entry.setAdcode("{\"ety\":\"img\",\"in\":\"https://cdn.example/assets/adop-video.mp4\","
                + "\"re\":\"https://cdn.example/assets/coupang-product.png\"}");
        RewardedVideoAdop ad = new RewardedVideoAdop(activity, entry);
        ad.setRewardAdopListener(rewardAdopRecorder());
        ad.loadAd();
        ad.show();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardAdopActivity.class.getName(), intent.getComponent().getClassName());
        RewardAdopActivity video = Robolectric.buildActivity(RewardAdopActivity.class, intent).setup().get();

        VideoView view = video.findViewById(R.id.adopRewardView);
        assertEquals("https://cdn.example/assets/adop-video.mp4", shadowOf(view).getVideoURIString());
        assertEquals(View.GONE, video.findViewById(R.id.skipDialog).getVisibility());
        shadowOf(view).setDuration(millis);
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, video.findViewById(R.id.adopSecondsTxtView).getVisibility());
        return video;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private RewardAdopListener rewardAdopRecorder() {
        return new RewardAdopListener() {
            @Override
            public void onLoadAd() {
                events.add("load");
            }

            @Override
            public void onFailedAd() {
                events.add("fail");
            }

            @Override
            public void onCompleteAd() {
                events.add("complete");
            }

            @Override
            public void onOpenAd() {
                events.add("open");
            }

            @Override
            public void onCloseAd() {
                events.add("close");
            }

            @Override
            public void onClickAd() {
                events.add("click");
            }

            @Override
            public void onShowAd() {
                events.add("show");
            }

            @Override
            public void onSkippedAd() {
                events.add("skip");
            }
        };
    }
}
