/*
 * Handles load and playback-state callbacks from a VAST video page in a WebView. After a load that
 * has not timed out, it shows the WebView on the main thread and starts a visibility check. Each
 * check with the view more than 90 percent visible logs an impression and asks the page to resume;
 * any other result asks it to pause. The page reports its playback state through setPlaying, and
 * that state decides whether a pause or resume request is actually sent. The host's pause and
 * resume go through the same guards.
 */
package com.prilatec.sdk.adapter.ortb;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adview.AdViewModule;

public class ORTBWebVastVideoInterface extends ORTBWebAppInterface {

    /**
     * Last playing state reported by the page. It starts false, so the first well-visible check
     * sends a resume request.
     */
    private boolean isPlaying = false;

    ORTBWebVastVideoInterface(WebView webview, AdViewModule adview, AdEntry adinfo, ORTBLogManager logManager) {
        super(webview, adview, adinfo, logManager);
    }

    /**
     * Called from page script whenever playback starts or stops, keeping the pause and resume
     * guards in step with the video.
     */
    @JavascriptInterface
    public void setPlaying(boolean playing) {
        LogUtil.write_Log("5ad10035-f252-11ef-b6ba-021407ef2d0b", "ORTBVastVideo isPlaying ::: " + playing);
        this.isPlaying = playing;
    }

    @Override
    @JavascriptInterface
    public void onLoad() {
        if (mTimer.stopTimer()) {
            return;
        }

        // The checker keeps running after an impression, because later checks still drive pausing
        // and resuming.
        mChecker = new VisibilityChecker(mWebview, new VisibilityCheckerListener() {
            @Override
            public void onResult(boolean isViewable, double percentage) {

                if (isViewable && percentage > 90.0) {
                    mLogManager.sendLog(ORTBLogType.TYPE_IMPRESSION);
                    videoAdResume();
                } else {
                    videoAdPause();
                }
            }
        });

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdview.addView(mAdview.setPlaceCenter(mWebview, mAdinfo));
                mAdview.loadSuccess(mAdinfo);
                mChecker.start();
            }
        });
    }

    // pause or resume playing video ad
    private void videoAdPause() {
        // Only a playing video gets a pause request, so repeated low-visibility checks don't
        // resend it.
        if (isPlaying) {
            callWebViewMethod("javascript:onAdPauseRequested()");
        }
    }

    private void videoAdResume() {
        // A resume request goes out only while the page reports the video as not playing.
        if (!isPlaying) {
            callWebViewMethod("javascript:onAdResumeRequested()");
        }
    }

    @Override
    public void pause() {
        // The video is paused before the base class pause runs.
        videoAdPause();
        super.pause();
    }

    @Override
    public void resume() {
        videoAdResume();
        super.resume();
    }
}
