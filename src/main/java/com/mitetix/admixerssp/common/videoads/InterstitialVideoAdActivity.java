/*
 * Shows one video ad full screen over a black window, including above the lock screen. onCreate
 * reads a VideoAdAsset and an AdConfig2 from the intent under "VideoAdAsset" and "AxAdInfo". It
 * hands any listener set earlier through setListener to the AXAdVideoView, hides the system bars,
 * builds the container, centers the view in it, creates the ad and sends the fullscreen tracker.
 * If any of that throws, it sends an "error" tracker, reports event 1002 to the listener and
 * finishes through stop. Pause, resume and Back are passed on to the video view.
 */
package com.mitetix.admixerssp.common.videoads;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.core.AXAdVideoView;
import com.mitetix.admixerssp.common.core.AdConfig2;
import com.mitetix.admixerssp.common.core.AdEventListener;

import java.lang.ref.WeakReference;

public class InterstitialVideoAdActivity extends Activity {
    /**
     * Static, so one listener is shared by every instance of this activity, and weak, so holding
     * it here does not keep the listener alive. stop and onDestroy set it back to null.
     */
    private static WeakReference<AdEventListener> adListener;
    private AXAdVideoView videoView;
    private AdConfig2 adInfo;
    private VideoAdAsset asset;
    private RelativeLayout container;

    public static AdEventListener getListener() {
        return adListener != null ? adListener.get() : null;
    }

    /**
     * Guarded by the null check, so a second call keeps the existing container instead of
     * replacing the content view.
     */
    private void initContainer() {
        if (container == null) {
            RelativeLayout.LayoutParams root = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container = new RelativeLayout(this);
            this.container.setLayoutParams(root);
            this.container.setBackgroundColor(Color.parseColor("#000000"));
            this.setContentView(this.container);
        }
    }

    /**
     * Runs in onCreate and again each time the window regains focus, since the system can show the
     * bars again, for example after a swipe.
     */
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // The legacy flag hides the status bar; below API 30 the insets controller
            // is not available.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            final WindowInsetsController insetsController = this.getWindow().getDecorView().getWindowInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                // A swipe from the edge shows the bars for a short time, after which the system
                // hides them again.
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
            this.getWindow().setDecorFitsSystemWindows(false);
            ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    /**
     * Anything that is not an AdEventListener, null included, clears the listener instead of
     * keeping the old one.
     */
    public static void setListener(Object listener) {
        if (listener instanceof AdEventListener) {
            adListener = new WeakReference<>((AdEventListener) listener);
        } else {
            adListener = null;
        }
    }

    /**
     * Fills the width, wraps the height and centers vertically; initContainer must have run first
     * so that container is set.
     */
    private void setVideoView() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(this.videoView, params);
    }

    /**
     * Clears the listener before tearing down the view, so getListener returns null from here on.
     * videoView is set to null here, which is why onPause and onResume check it.
     */
    private void stop() {
        AdMixerLog.d("AdMixer InterstitialVideoAd Stopping");
        adListener = null;
        videoView.stopVideo();
        videoView.stop();
        videoView = null;
        container.removeAllViews();
        AdMixerLog.d("AdMixer InterstitialVideoAd Stopped");
        this.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the try block so the catch can still send the error tracker through it.
        videoView = new AXAdVideoView(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                this.setShowWhenLocked(true);
            } else {
                // The window flag is used where setShowWhenLocked is not available.
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            // The feature must be requested before setContentView in initContainer, or the window
            // throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
            // A missing extra yields null; an extra of another type throws ClassCastException,
            // which the catch below turns into a load failure.
            this.asset = (VideoAdAsset) this.getIntent().getSerializableExtra("VideoAdAsset");
            this.adInfo = (AdConfig2) this.getIntent().getSerializableExtra("AxAdInfo");
            final AdEventListener listener = getListener();
            if (listener != null) {
                videoView.setListener(listener);
            }
            this.setFullScreen();
            this.initContainer();
            this.setVideoView();
            // Called only after setVideoView has attached the view to the container.
            videoView.createView(this.adInfo, this.asset);
            videoView.sendTracker(VideoAdAsset.TrackingEvent.FULLSCREEN.toString(), "");
        } catch (final Exception e) {
            AdMixerLog.d("AdMixer Video Load Failed : errorCode - 1, errorMsg : " + e.getMessage());
            videoView.sendTracker("error", "");
            final AdEventListener listener2 = getListener();
            if (listener2 != null) {
                listener2.handleSingleEvent(1002, 1, 0, e.getMessage());
            }
            this.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (adListener != null) {
            adListener.clear();
            adListener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The video view gets the Back press first. The event then goes to
        // onKeyDown, not onKeyUp, so the normal Back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoView.onBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (videoView != null) {
            videoView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.setFullScreen();
        }
    }

}
