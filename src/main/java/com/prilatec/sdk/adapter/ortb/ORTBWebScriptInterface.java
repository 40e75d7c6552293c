/*
 * Handles the page's load callback for a script-based web ad. Unless the load already timed out,
 * it shows the WebView in the ad view on the main thread and reports success. It then starts a
 * visibility check that logs one impression.
 */
package com.prilatec.sdk.adapter.ortb;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.AdViewModule;

public class ORTBWebScriptInterface extends ORTBWebAppInterface {
    ORTBWebScriptInterface(WebView webview, AdViewModule adview, AdEntry adinfo, ORTBLogManager logManager) {
        super(webview, adview, adinfo, logManager);
    }

    @Override
    @JavascriptInterface
    public void onLoad() {
        // A true result from the load timer means the load already timed out, so the ad is not
        // shown.
        if (mTimer.stopTimer()) {
            return;
        }

        mChecker = new VisibilityChecker(mWebview, new VisibilityCheckerListener() {
            @Override
            public void onResult(boolean isViewable, double percentage) {

                // The view must be strictly more than 50 percent visible. The checker is then
                // stopped, so only the first qualifying check logs an impression.
                if (isViewable && percentage > 50.0) {
                    mLogManager.sendLog(ORTBLogType.TYPE_IMPRESSION);
                    mChecker.stop();
                }
            }
        });

        // WebView calls JavascriptInterface methods off the UI thread, so the view changes are
        // posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view is attached and success is reported before checking starts, so
                // visibility is only measured on a placed view.
                mAdview.addView(mAdview.setPlaceCenter(mWebview, mAdinfo));
                mAdview.loadSuccess(mAdinfo);
                mChecker.start();
            }
        });
    }

}
