package com.prilatec.sdk.adapter.admixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;
import ad.helper.openbidding.adview.BidmadBannerAd;
import ad.helper.openbidding.interstitial.BidmadInterstitialAd;
import ad.helper.openbidding.reward.BidmadRewardAd;

import androidx.core.app.ComponentActivity;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.reward.RewardListener;
import com.mitetix.admixerssp.common.AdMixer;
import com.mitetix.admixerssp.common.util.AdParser;
import com.mitetix.admixerssp.common.videoads.InterstitialVideoAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import standin.AdServer;

/** AdMixer ads through the SDK carried as source, served by the ad server stand-in; its video played by Robolectric's media player. */
@RunWith(RobolectricTestRunner.class)
public class AdmixerTest extends SdkTestBase {
    @Override
    protected Activity newActivity() {
        return Robolectric.buildActivity(ComponentActivity.class).setup().get();
    }

    @Override
    protected boolean initialised() {
        return super.initialised() && AdmixerAdapter.isInitialize;
    }

    /** Await.until with the app's clock running: the SDK waits on delayed messages. */
    private static void until(BooleanSupplier condition) {
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void bannerLoadsAndReportsATap() {
        BidmadBannerAd banner = bannerAd("admixer-banner");
        banner.load();
        until(() -> !events.isEmpty());
        assertEquals("load Admixer 601", events.get(0));

        View ad = ((android.view.ViewGroup) banner.getView()).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        until(() -> events.size() == 2);
        assertEquals("click Admixer", events.get(1));
        until(() -> AdServer.logs().stream().anyMatch(l -> l.contains("log_type=click")));
    }

    @Test
    public void aNewConfigKeepsThePackageCollectSerial() {
        // An initialise again, as from this app's screen: the SDK keeps its media key and takes
        // this app's context.
        AdMixer.getInstance().initialize(activity, "standin-media", new ArrayList<>(List.of("5001", "5002", "5003")));
        SharedPreferences policy = activity.getSharedPreferences("AdMixerPolicy", Context.MODE_PRIVATE);
        policy.edit().putInt("LastAllCollectSerial", 7).commit();
        AtomicBoolean ready = new AtomicBoolean();
        AdMixer.getInstance().addServerConfigListener("test", () -> ready.set(true));
        AdMixer.getInstance().reloadConfig();
        until(ready::get);
        assertEquals(7, policy.getInt("LastAllCollectSerial", 0));
    }

    @Test
    public void bannerMovesOnWhenAdmixerHasNoAd() {
        bannerAd("admixer-banner-nofill").load();
        until(() -> !events.isEmpty());
        assertEquals(List.of("load Google AdMob 602"), events);
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        BidmadInterstitialAd ad = new BidmadInterstitialAd(activity, "admixer-interstitial");
        BidmadInterstitialAd.setAutoReload(false);
        ad.setListener(new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getAdNetworkName());
                ad.show();
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("fail " + error.getErrorcode());
            }
        });
        ad.load();
        until(() -> events.size() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.cancel();
        until(() -> events.size() == 3);
        assertEquals(List.of("load Admixer", "show", "close"), events);
    }

    @Test
    public void rewardVideoPlaysToItsEndAndRewards() throws Exception {
        BidmadRewardAd ad = new BidmadRewardAd(activity, "n2-admixer-reward");
        BidmadRewardAd.setAutoReload(false);
        ad.setListener(new RewardListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getAdNetworkName());
                ad.show();
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
            }

            @Override
            public void onCompleteAd(BMAdInfo info) {
                events.add("complete");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("fail " + error.getErrorcode());
            }
        });
        ad.load();
        until(() -> events.size() == 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity video = Robolectric.buildActivity(InterstitialVideoAdActivity.class, intent).setup().get();

        // The system's media player plays the VAST's media file, 10 seconds long.
        VideoView view = find(video.getWindow().getDecorView(), VideoView.class);
        ShadowVideoView videoView = shadowOf(view);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoView.getVideoPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(videoView.getVideoPath());
        player.prepare();
        videoView.getOnPreparedListener().onPrepared(player);
        player.seekTo(0);
        until(view::isPlaying);
        videoView.getOnCompletionListener().onCompletion(player);
        // The user leaves with the back key, the close button showing after the video.
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        until(() -> events.size() == 4);
        assertEquals(List.of("load Admixer", "show", "complete", "close"), events);
    }

    @Test
    public void vastWithoutTrackingEventsParses() {
        String vast = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdSystem>standin</AdSystem>"
                + "<Impression>https://log.mitetix.example/ssp/vast?event=impression</Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:10</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"320\" height=\"480\">"
                + "https://cdn.example/assets/v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        assertEquals(List.of("https://cdn.example/assets/v.mp4"), AdParser.parseVast(vast).getMediaFileList());
        // the video players look their tracking events up in it
        assertEquals(Map.of(), AdParser.parseVast(vast).getTrackingEventList());
    }
}
