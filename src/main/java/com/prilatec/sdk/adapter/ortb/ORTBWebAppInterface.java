/*
 * Hands ad markup to a WebView page and relays the page's events to the ad view. init posts a
 * JavaScript initialize call with the markup and ad size, then starts a timeout that reports a
 * load failure. The page calls back through the JavascriptInterface methods, which run off the UI
 * thread, so their ad-view work is posted to the main looper. The timer is shared by the timeout
 * and onFail. pause and resume stop and start the visibility checker when one is set, and destroy
 * tears down the timer, WebView and checker.
 */
package com.prilatec.sdk.adapter.ortb;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.defined.ADS;

import org.json.JSONObject;

public abstract class ORTBWebAppInterface {
    WebView mWebview;
    AdViewModule mAdview;
    AdEntry mAdinfo;
    ORTBLogManager mLogManager;

    /**
     * Both can be null, the timer until init runs and the checker until something assigns it, so
     * pause, resume and destroy check them first.
     */
    VisibilityChecker mChecker;
    TimeoutTimer mTimer;

    ORTBWebAppInterface(WebView webview, AdViewModule adview, AdEntry adinfo, ORTBLogManager logManager) {
        mWebview = webview;
        mAdview = adview;
        mAdinfo = adinfo;
        mLogManager = logManager;
    }

    public void init(String adm) {
        // init javascript
        String width = mAdinfo.getWidth();
        String height = mAdinfo.getHeight();
        // The markup goes in as a quoted string literal, so its backticks, quotes and ${...}
        // reach the page as text.
        callWebViewMethod("javascript:initialize(" + JSONObject.quote(adm) + ", " + width + ", " + height + ")");

        // The failure is posted to the main looper, so loadFailed runs on the UI thread whatever
        // thread the timer calls back on.
        mTimer = new TimeoutTimer() {
            @Override
            public void onTimerFinish() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BMAdError error = new BMAdError(301);
                        error.printMsg("5ad10035-f252-11ef-b6ba-021407ef2d0b", "Ad contents loading Timeout");
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), mAdinfo);
                    }
                });
            }
        };
        // The timeout is counted from here, after the initialize script has only been queued.
        mTimer.startTimer();
    }

    // Ad is loaded and contents are displayed
    public abstract void onLoad();

    // Ad failed to load
    @JavascriptInterface
    public void onFail(final String errorMessage) {
        // As in onLoad: a failure after the timeout has been reported already.
        if (mTimer.stopTimer()) {
            return;
        }
        // JavaScript bridge calls arrive on a WebView background thread, so the ad-view call is
        // moved to the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BMAdError error = new BMAdError(300);
                error.printMsg("5ad10035-f252-11ef-b6ba-021407ef2d0b", errorMessage);
                mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), mAdinfo);
            }
        });
    }

    // Ad is clicked
    @JavascriptInterface
    public void onClick() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The click is logged before the ad view is told of it.
                mLogManager.sendLog(ORTBLogType.TYPE_CLICK);
                mAdview.loadClicked(mAdinfo);
            }
        });
    }

    // call javascript function
    protected void callWebViewMethod(String script) {
        // evaluateJavascript must run on the UI thread, and the null check sits inside the task
        // because destroy may clear the WebView before a queued script runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mWebview != null) {
                    mWebview.evaluateJavascript(script, null);
                }
            }
        });
    }

    public void pause() {
        if (mChecker != null) {
            mChecker.stop();
        }
    }

    public void resume() {
        if (mChecker != null) {
            mChecker.start();
        }
    }

    public void destroy() {
        if (mTimer != null) {
            mTimer.stopTimer();
        }
        if (mWebview != null) {
            // The WebView is taken out of its parent before it is destroyed.
            ViewGroup parent = (ViewGroup) mWebview.getParent();
            if (parent != null) {
                parent.removeView(mWebview);
            }
            mWebview.destroy();
            // Clearing the field makes any scripts still queued by callWebViewMethod skip the
            // destroyed WebView.
            mWebview = null;
        }

        if (mChecker != null) {
            mChecker.stop();
            mChecker = null;
        }
    }

}
